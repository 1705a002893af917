/*
 * Shows a static uploading layout. While the fragment is resumed, any change to the activity's
 * fragment back stack, such as a back press popping an entry, finishes the whole hosting activity.
 */
package com.obnonia.challenge.ui.fragments.project10;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ui.fragments.BaseFragment;

public class Project10UploadingFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_project10_uploading, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding the listener here is paired with removing it in onPause, so the activity is only
        // finished by back-stack changes that happen while this screen is in the foreground.
        getSherlockActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onPause() {
        getSherlockActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onPause();
    }

    @Override
    public void onBackStackChanged() {
        getSherlockActivity().finish();
    }
}
