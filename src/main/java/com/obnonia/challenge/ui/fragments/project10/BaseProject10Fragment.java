package com.obnonia.challenge.ui.fragments.project10;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.ui.flow.ScreenManager;
import com.obnonia.challenge.ui.fragments.BaseFragment;

/**
 * Project 10 upload step: the subclass layout holds a record button and a pick-from-gallery
 * button, and the chosen video goes on to the preview screen.
 */
public abstract class BaseProject10Fragment extends BaseFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every subclass layout must hold both ids, or findViewById returns null and setting the
		// listener throws.
		view.findViewById(R.id.project10_record_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChallengeApp.screenManager.showRecordVideoScreen(BaseProject10Fragment.this);
			}
		});
		view.findViewById(R.id.project10_pick_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChallengeApp.screenManager.showPicVideoScreen(BaseProject10Fragment.this);
			}
		});
	}

	/**
	 * A recorded and a picked video both come back as SELECT_VIDEO.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled result, or one without a data URI, is ignored.
		if (requestCode == ScreenManager.SELECT_VIDEO && resultCode == Activity.RESULT_OK
				&& data != null && data.getData() != null) {
			// The URI from either the recorder or the gallery goes on unchanged to the preview.
			ChallengeApp.screenManager.showProject10VideoPreview(getSherlockActivity(), data.getData());
		}
	}
}
