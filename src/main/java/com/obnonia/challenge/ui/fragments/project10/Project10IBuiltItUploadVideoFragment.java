package com.obnonia.challenge.ui.fragments.project10;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.project10.Project10Step;

public class Project10IBuiltItUploadVideoFragment extends BaseProject10Fragment {

    private TextView uploadYourLositVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_project10_ibuiltit_upload_video, container, false);
        uploadYourLositVideo = (TextView) view.findViewById(R.id.project10_uploadyouribuiltitvideo);
        uploadYourLositVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeApp.screenManager.showILostItUploadScreen(getSherlockActivity());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, not only on creation, so coming back to this screen resets
        // the step that the video preview later sends with an upload.
        ChallengeApp.projectTenController.setCurrentStep(Project10Step.i_built_it);
    }
}
