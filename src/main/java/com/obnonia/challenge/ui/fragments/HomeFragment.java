/*
 * Shows the home text with four of its phrases tinted in the main green color. The styled text is
 * rebuilt on each resume so it follows the current language.
 */
package com.obnonia.challenge.ui.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.challenge.R;

public class HomeFragment extends BaseFragment {

    private TextView homeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        homeText = (TextView)view.findViewById(R.id.home_textview);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after super.onResume, which may have restored the saved language, so the strings
        // read next are current.
        updateView();
    }

    private void updateView(){
        int mainGreenColor = getResources().getColor(R.color.main_green);

        String homeTextString = getResources().getString(R.string.home_text);
        String posttoyourchallenge = getResources().getString(R.string.home_posttoyourchallenge);
        String trackyourprogress = getResources().getString(R.string.home_trackyourprogress);
        String enterp10 = getResources().getString(R.string.home_enterp10);
        String sharewiththecommunity = getResources().getString(R.string.home_sharewiththecommunity);

        // Each phrase must appear in home_text for the current locale; otherwise indexOf gives -1
        // and setSpan rejects the negative range. Only the first occurrence is colored; for
        // example, a 12-character phrase found at index 30 spans 30 to 42, end exclusive.
        int start = homeTextString.indexOf(posttoyourchallenge);
        int end = start + posttoyourchallenge.length();
        Spannable spannable = new SpannableString(homeTextString);
        spannable.setSpan(new ForegroundColorSpan(mainGreenColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = homeTextString.indexOf(trackyourprogress);
        end = start + trackyourprogress.length();
        spannable.setSpan(new ForegroundColorSpan(mainGreenColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = homeTextString.indexOf(enterp10);
        end = start + enterp10.length();
        spannable.setSpan(new ForegroundColorSpan(mainGreenColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = homeTextString.indexOf(sharewiththecommunity);
        end = start + sharewiththecommunity.length();
        spannable.setSpan(new ForegroundColorSpan(mainGreenColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A new spannable replaces the previous text on each call, so repeated resumes never stack
        // spans.
        homeText.setText(spannable);
    }

}
