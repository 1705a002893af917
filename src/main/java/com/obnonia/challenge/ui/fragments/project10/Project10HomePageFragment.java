/*
 * Shows the project home page, whose single button asks the hosting Project10Activity to open its
 * step screen.
 */
package com.obnonia.challenge.ui.fragments.project10;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ui.activities.Project10Activity;
import com.obnonia.challenge.ui.fragments.BaseFragment;

public class Project10HomePageFragment extends BaseFragment {

    private Button enterToWin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project10_home_page, container, false);
        this.enterToWin = (Button) view.findViewById(R.id.p10_home_page_button);
        // The click casts the host activity to Project10Activity, so hosting this fragment in any
        // other activity makes the click throw a ClassCastException.
        this.enterToWin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Project10Activity) Project10HomePageFragment.this.getActivity()).showStepScreen();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
