package com.obnonia.challenge.ui.fragments.project10;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnonia.challenge.R;

public class Project10IWantItUploadVideoFragment extends BaseProject10Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_project10_iwantit_upload_video, container, false);

        return view;
    }

}
