/*
 * Hosts the community search list and routes search intents to it.
 */
package com.obnonia.challenge.ui.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.ui.fragments.community.SearchListFragment;

public class CommunityActivity extends BaseLeftMenuActivity {
	private SearchListFragment communityFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		// Only an empty container gets a new search list. After recreation the fragment manager
		// restores it, and communityFragment stays null until onNewIntent sets it.
		if(getSupportFragmentManager().findFragmentById(R.id.content)==null){
			ChallengeApp.screenManager.showSearchListScreen(this);
			communityFragment = (SearchListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
    protected void onNewIntent(Intent intent) {    
		// The reference is re-read each time because the content fragment may have been replaced
		// or restored. Searches that arrive while another fragment is showing are ignored.
		if(getSupportFragmentManager().findFragmentById(R.id.content) instanceof SearchListFragment){
			communityFragment = (SearchListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
	        handleIntent(intent);
		}

    }

	 private void handleIntent(Intent intent) {
	        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	            String query = intent.getStringExtra(SearchManager.QUERY);
	            communityFragment.performSearch(query);
	        }
	    }

	@Override
	public boolean onSearchRequested() {
		return false;
	}
}
