/*
 * Collects body measurements (weight, body fat, chest, waist and hips) and posts them as a
 * progress point for the base class's selected date and privacy state. onPost runs two checks in
 * order: every field must pass the real-number check, and then at least one field must be
 * non-blank, otherwise a message is shown. The trimmed values are padded by formatNumber, kept as
 * strings in a ProgressPoint and sent to the timeline controller. onDone, registered for
 * CREATE_PROGRESS_POINT_POST, shows a toast and closes the activity.
 */
package com.obnonia.challenge.ui.fragments.timeline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.ProgressPoint;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.utils.Validation;

public class PostProgressFragment extends BasePostContentFragment {

    private EditText weight;
    private EditText fatPercentage;
    private EditText chestMeasurement;
    private EditText waistMeasurement;
    private EditText hipsMeasurement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_progress, container, false);
        weight = (EditText) view.findViewById(R.id.tml_progress_weight_pounds);
        fatPercentage = (EditText) view.findViewById(R.id.tml_progress_body_fat_percentage);
        chestMeasurement = (EditText) view.findViewById(R.id.tml_progress_cheat_measurement);
        waistMeasurement = (EditText) view.findViewById(R.id.tml_progress_waist_measurement);
        hipsMeasurement = (EditText) view.findViewById(R.id.tml_progress_hips_measurement);
        return view;
    }

    @Override
    public void onPost() {
        if (validate()) {
            // A form with every field blank gets the no-field message instead of an empty post.
            if (hasOneFieldAtleast()) {
                performSubmitProgressPoint();
            } else {
                ChallengeApp.dialogManager.showMessage(getSherlockActivity(), getResources().getString(R.string.tml_pp_no_field_message));
            }
        }
    }

    private void fillForTesting() {
        weight.setText("1");
        fatPercentage.setText("1");
        chestMeasurement.setText("1");
        waistMeasurement.setText("1");
        hipsMeasurement.setText("1");
    }

    @Override
    public void onResume() {
        super.onResume();
        ChallengeApp.actionController.register(this, Actions.CREATE_PROGRESS_POINT_POST);
        updateView();
    }

    @Override
    protected void updateView() {

    }

    private boolean validate() {
        boolean valid = true;
        // The five checks are not short-circuited, so each field is checked even after an earlier
        // one fails.
        Validation validation = new Validation(getActivity());
        if (!validation.hasOnlyRealNumbers(weight)) {
            valid = false;
        }
        if (!validation.hasOnlyRealNumbers(fatPercentage)) {
            valid = false;
        }
        if (!validation.hasOnlyRealNumbers(chestMeasurement)) {
            valid = false;
        }
        if (!validation.hasOnlyRealNumbers(waistMeasurement)) {
            valid = false;
        }
        if (!validation.hasOnlyRealNumbers(hipsMeasurement)) {
            valid = false;
        }
        return valid;
    }

    private boolean hasOneFieldAtleast() {
        // Whitespace-only text counts as blank, matching the trimming done before submission.
        return (!weight.getText().toString().trim().isEmpty() ||
                !fatPercentage.getText().toString().trim().isEmpty() ||
                !chestMeasurement.getText().toString().trim().isEmpty() ||
                !waistMeasurement.getText().toString().trim().isEmpty() ||
                !hipsMeasurement.getText().toString().trim().isEmpty()
        );
    }

    private void performSubmitProgressPoint() {
        // These locals shadow the fields of the same names, which is why this. is used to reach
        // the EditTexts.
        String weight = this.weight.getText().toString().trim();
        String fatPercentage = this.fatPercentage.getText().toString().trim();
        String chestMeasurement = this.chestMeasurement.getText().toString().trim();
        String waistMeasurement = this.waistMeasurement.getText().toString().trim();
        String hipsMeasurement = this.hipsMeasurement.getText().toString().trim();
        // The int from isActive(makePrivate) becomes the post state.
        int postState = isActive(makePrivate);

        weight = formatNumber(weight);
        fatPercentage = formatNumber(fatPercentage);
        chestMeasurement = formatNumber(chestMeasurement);
        waistMeasurement = formatNumber(waistMeasurement);
        hipsMeasurement = formatNumber(hipsMeasurement);

        ProgressPoint pp = new ProgressPoint();
        pp.setWeight(weight);
        pp.setBodyFatPercentage(fatPercentage);
        pp.setChest(chestMeasurement);
        pp.setWaist(waistMeasurement);
        pp.setHips(hipsMeasurement);

        ChallengeApp.timeLineController.createProgressPointPost(pp, selectedDate, postState);
    }

    private String formatNumber(String measure) {
        String formated = measure;
        // Empty strings pass through unchanged, so unfilled fields are sent as empty strings.
        if (!TextUtils.isEmpty(formated)) {
            // Only a leading or trailing separator is padded, whether it is a dot or a comma: ".5"
            // becomes "0.5", "7," becomes "7,0" and ",5." becomes "0,5.0". A comma is never
            // changed to a dot.
            if (formated.startsWith(".") || formated.startsWith(",")) {
                formated = "0" + formated;
            }
            if (formated.endsWith(".") || formated.endsWith(",")) {
                formated = formated + "0";
            }
        }
        return formated;
    }

    @Override
    public void onDone(ActionController.IAction action, Params bundle) {
        super.onDone(action, bundle);
        // The action is not checked, so any completed action reaching this fragment shows the
        // progress toast and closes the activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), getResources().getString(R.string.tml_progresssubmitted),
                        Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        });
    }
}
