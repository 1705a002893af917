package com.obnonia.challenge.ui.fragments.timeline;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ui.fragments.BaseFragment;

import java.util.Date;

/**
 * Screen that writes one post. The "post" item of post_menu sends it through onPost, and the
 * checkable "private" item sets makePrivate.
 */
public abstract class BasePostContentFragment extends BaseFragment {

	/**
	 * Whether the post is hidden from the community; see isActive.
	 */
	protected boolean makePrivate = false;

	/**
	 * Date the post is made for; now unless changed.
	 */
	protected Date selectedDate = new Date();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's menu items never reach onOptionsItemSelected, so "post" and
		// "private" would do nothing.
		setHasOptionsMenu(true);
	}

	public abstract void onPost();

	protected abstract void updateView();

	/**
	 * The post's "active" value: 2 for private (Post.PostState.ACTIVE_BUT_PRIVATE), 1 for visible
	 * (Post.PostState.ACTIVE_AND_VISIBLE).
	 */
	protected int isActive(boolean makePrivate) {
		return makePrivate ? 2 : 1;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.post_menu_post:
			onPost();
			return true;
		case R.id.post_menu_private:
			// A checkable menu item does not flip its own check mark when selected. It is toggled
			// here, and makePrivate takes the new state.
			item.setChecked(!item.isChecked());
			makePrivate = item.isChecked();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
