package com.obnonia.challenge.ui.fragments.project10;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.project10.Project10Step;

public class Project10ILostItUploadVideoFragment extends BaseProject10Fragment {


    private TextView uploadyouribuiltitvideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_project10_ilostit_upload_video, container, false);
        // This layout must contain a TextView with the project10_uploadyouribuiltitvideo id. If it
        // does not, findViewById returns null and setting the listener throws.
        uploadyouribuiltitvideo = (TextView) view.findViewById(R.id.project10_uploadyouribuiltitvideo);
        uploadyouribuiltitvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeApp.screenManager.showIBuiltItUploadScreen(getSherlockActivity());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ChallengeApp.projectTenController.setCurrentStep(Project10Step.i_lost_it);
    }
}
