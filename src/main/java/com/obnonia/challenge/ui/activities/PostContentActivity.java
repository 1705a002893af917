/*
 * Picks the posting screen from the int BUNDLE_OPTION extra: 1 photo, 2 video, 3 journal, 4
 * progress, and 5 comment, which also reads the POST_ID string extra.
 */
package com.obnonia.challenge.ui.activities;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;

public class PostContentActivity extends BaseNavigationActivity {
	/**
	 * Key of the post id extra of the comment case.
	 */
	public static String POST_ID = "post_id";
	public static final int POST_PROGRESS = 4;
	public static final int POST_JOURNAL = 3;
	public static final int POST_COMMENT = 5;
	public static final String BUNDLE_OPTION = "bundle_option";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_content);
		setContentFromIntent();

	}

	private void setContentFromIntent() {
		Bundle extras = getIntent().getExtras();
		int option = (Integer) extras.get(BUNDLE_OPTION);
		// Any other option shows no screen and leaves the layout empty.
		switch (option) {
		case 1: // photo
			ChallengeApp.screenManager.showPostPhotoScreen(this, null);
			break;
		case 2: // video
			ChallengeApp.screenManager.showPostVideoScreen(this, null);
			break;
		case POST_JOURNAL:
			ChallengeApp.screenManager.showPostJournalScreen(this);
			break;
		case POST_PROGRESS:
			ChallengeApp.screenManager.showPostProgressScreen(this);
			break;
		case POST_COMMENT:
			// The post id is read as a String, and a missing POST_ID gives null.
			ChallengeApp.screenManager.showPostCommentScreen(PostContentActivity.this, extras.getString(POST_ID));
		default:
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// post_menu items are inflated here, and the base class's return value decides whether the
		// menu is shown.
		getSupportMenuInflater().inflate(R.menu.post_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
