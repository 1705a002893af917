/*
 * Shows community search results for people and posts in a pull-to-refresh expandable list, driven
 * by the shared ChallengeApp.timeLineController. A search with a query runs in two steps:
 * searchPeople starts it, and when SEARCH_PEOPLE_IN_COMMUNITY completes, onDone starts the posts
 * search for the same last query. When SEARCH_POSTS_IN_COMMUNITY completes, the list is rebuilt on
 * the UI thread from the controller's stored results. A null last search means there is no query,
 * so only posts are loaded. The expandGroups flag and the saved list state carry the user's expand
 * and scroll state across pause and resume.
 */
package com.obnonia.challenge.ui.fragments.community;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.PeopleSearchResult;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.providers.SuggentionsProvider;
import com.obnonia.challenge.ui.adapters.SearchAdapter;
import com.obnonia.challenge.ui.fragments.BaseFragment;

import java.util.List;

public class SearchListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ExpandableListView>, ExpandableListView.OnChildClickListener {
		
	protected PullToRefreshExpandableListView ptrListView;
	protected ExpandableListView expandableListView;
	private SearchView searchView;
	private MenuItem searchItem;
	private View empty;
	private SearchAdapter adapter;
	/**
	 * Filled in onPause and applied in onViewCreated, so a rebuilt view returns to its previous
	 * scroll and expansion.
	 */
	private Parcelable listState = null;
	/**
	 * When true, the next updateView expands every group. onPause clears it, and only a new
	 * search, a refresh or collapsing the search view sets it again.
	 */
	private boolean expandGroups = true;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community, container, false);
		// Without this call the fragment's onCreateOptionsMenu never runs, and the search view is
		// never set up.
		setHasOptionsMenu(true);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		empty = view.findViewById(android.R.id.empty);
		
		ptrListView = (PullToRefreshExpandableListView) view.findViewById(R.id.item_list);
		ptrListView.setOnRefreshListener(this);
		
		expandableListView = ptrListView.getRefreshableView();
		expandableListView.setOnChildClickListener(this);
	
		// The adapter outlives the view, so results already loaded show again when the view is
		// recreated without a new search.
		if (adapter == null) {
			adapter = new SearchAdapter(getSherlockActivity());
		}
		
		expandableListView.setAdapter(adapter);
		
		// Restored only after the adapter is attached, because the saved state refers to the
		// adapter's groups.
		if (listState != null) {
			expandableListView.onRestoreInstanceState(listState);
		}
	}
	
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {	 
		super.onActivityCreated(savedInstanceState);		 
		// Registration comes before any search starts, so both completions reach onDone.
		ChallengeApp.actionController.register(this, Actions.SEARCH_PEOPLE_IN_COMMUNITY, Actions.SEARCH_POSTS_IN_COMMUNITY);
		
		// With no stored query, the people step is skipped and posts are loaded directly.
		if (ChallengeApp.timeLineController.getLastSearch() == null ) {
			ChallengeApp.timeLineController.searchPosts(null);
		} else {
			ChallengeApp.timeLineController.searchPeople(ChallengeApp.timeLineController.getLastSearch());
		}
	 }
	 
	 @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 inflater.inflate(R.menu.community_menu, menu);
		 
		 searchItem = menu.findItem(R.id.community_search);
		 searchView = (SearchView) searchItem.getActionView();
		 		 
		 SearchManager searchManager = (SearchManager) getSherlockActivity().getSystemService(Context.SEARCH_SERVICE);
		 searchView.setSearchableInfo(searchManager.getSearchableInfo(getSherlockActivity().getComponentName()));
		 
		 searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			
			public boolean onMenuItemActionExpand(MenuItem item) {
				getSherlockActivity().getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.actionbaricon));
				searchView.setIconified(false);
				
				return true;
			}
			
			// Collapsing returns to the no-query state: people results are dropped and posts are
			// searched again with a null query.
			public boolean onMenuItemActionCollapse(MenuItem item) {				
				getSherlockActivity().getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.challenge));
				expandGroups = true;
				ChallengeApp.timeLineController.clearPeopleSearchResult();
				ChallengeApp.timeLineController.searchPosts(null);
				return true;
			}
			
		});
		 
		 searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			public boolean onQueryTextSubmit(String query) {				
				performSearch(query);
				// The query is stored as a recent suggestion. Returning false leaves the
				// SearchView's default submit handling in place.
				new SearchRecentSuggestions(getSherlockActivity(),
		                SuggentionsProvider.AUTHORITY, 1)
		                .saveRecentQuery(query, null);
				return false;
			}
			
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		 
		 // When the menu is rebuilt, the stored query is put back. clearFocus stops the search
		 // field from taking focus.
		 if ((ChallengeApp.timeLineController.getLastSearch() != null) && (searchItem != null)) {
		 	searchItem.expandActionView();
			searchView.setQuery(ChallengeApp.timeLineController.getLastSearch(), false);
			searchView.clearFocus();
		 }
		 
		super.onCreateOptionsMenu(menu, inflater);
	}
	 
	 /**
	  * Needs onCreateOptionsMenu to have run first, since searchItem and searchView are only
	  * assigned there.
	  */
	 public void searchItemRequestFocus() {
		 if (!searchItem.isActionViewExpanded()) {
			 searchItem.expandActionView();
		 }
		 
		 searchView.requestFocus();
	 }
	 
	 @Override
	public void onResume() {
		super.onResume();
		 
		ChallengeApp.actionController.register(this, Actions.SEARCH_PEOPLE_IN_COMMUNITY, Actions.SEARCH_POSTS_IN_COMMUNITY);
		
		if ((ChallengeApp.timeLineController.getLastSearch() != null) && (searchItem != null)) {
		 	searchItem.expandActionView();
			searchView.setQuery(ChallengeApp.timeLineController.getLastSearch(), false);
			searchView.clearFocus();
		}
		
		// Redraws rows from data the adapter already holds, without starting a search.
		adapter.notifyDataSetChanged();
	}
	 
	@Override
	public void onPause() {		
		super.onPause();
		
		if (expandableListView != null) {
			listState = expandableListView.onSaveInstanceState();
		}
		
		// Keeps results that arrive after returning from re-expanding groups the user collapsed.
		expandGroups = false;
	}
	
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		expandGroups = true;
		// A refresh follows the same two-step path as a search, using the refresh variants on the
		// controller.
		if (ChallengeApp.timeLineController.getLastSearch() == null ) {
			ChallengeApp.timeLineController.refreshSearchPosts(null);
		} else {
			ChallengeApp.timeLineController.refreshSearchPeople(ChallengeApp.timeLineController.getLastSearch());
		}		
	}
	
	public void onDone(ActionController.IAction action, Params bundle) {
		// Finishing the people step triggers the posts step for the same query. The refresh
		// variant is used when the pull-to-refresh header is active, so refresh behaviour carries
		// through both steps.
		if (action == Actions.SEARCH_PEOPLE_IN_COMMUNITY) {
			if (ptrListView.isRefreshing()) {
				ChallengeApp.timeLineController.refreshSearchPosts(ChallengeApp.timeLineController.getLastSearch());
			} else {
				ChallengeApp.timeLineController.searchPosts(ChallengeApp.timeLineController.getLastSearch());
			}
		}
		else {		
			super.onDone(action, bundle);		
			// The list and the header are views, so the rebuild is posted to the UI thread.
			getSherlockActivity().runOnUiThread(new Runnable() {				
				public void run() {
					ptrListView.onRefreshComplete();					
					updateView();
				}
			});		
		}
	}
	
	public void onProgress(ActionController.IAction action, Params bundle) {
		// Base progress handling is skipped while the pull-to-refresh header is already showing
		// progress.
		if (!ptrListView.isRefreshing()) {
			super.onProgress(action, bundle);
		}
	}
	
	protected void updateView() {	
		adapter.clear();
		
		// With no stored query, the adapter is told it is showing recent posts.
		adapter.setRecents(ChallengeApp.timeLineController.getLastSearch()==null);
		List<PeopleSearchResult> peopleSearchResult = ChallengeApp.timeLineController.getPeopleSearchResults();
		List<Post> postSearchResults = ChallengeApp.timeLineController.getPostsSearchResult();
		
		if (peopleSearchResult != null && !peopleSearchResult.isEmpty()) {
			adapter.addPeople(peopleSearchResult);
		}
		
		if (postSearchResults != null && !postSearchResults.isEmpty()) {
			adapter.addPosts(postSearchResults);
		}
		
		if (expandGroups) {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandableListView.expandGroup(i);
			}
		}
		
		// The empty view appears only when both lists are non-null and empty. For example, no
		// people and a null post list still shows the list view.
		if (((peopleSearchResult != null) && peopleSearchResult.isEmpty()) && ((postSearchResults != null) && postSearchResults.isEmpty())) {
			empty.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);
		}
		
		adapter.notifyDataSetChanged();
		ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());
	}
	
	/**
	 * Starts only the people step. The posts step follows from onDone. An empty or null query
	 * shows the "latest" message instead of the query text.
	 */
	public void performSearch(String query) {		
		ChallengeApp.actionController.register(this, Actions.SEARCH_POSTS_IN_COMMUNITY, Actions.SEARCH_PEOPLE_IN_COMMUNITY);
		if (!TextUtils.isEmpty(query)) {
			Toast.makeText(getSherlockActivity(), 
					String.format(getSherlockActivity().getResources().getString(R.string.community_searchingfor), query),
					Toast.LENGTH_LONG)
					.show();	
		} else {
			Toast.makeText(getSherlockActivity(), 
				getSherlockActivity().getResources().getString(R.string.community_searchingforthelatest),
				Toast.LENGTH_LONG)
				.show();	
		}

		expandGroups = true;
		ChallengeApp.timeLineController.searchPeople(query);
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Children in the PEOPLE group are PeopleSearchResult items and open that person's
		// timeline. Every other group is treated as holding Post items.
		if (adapter.getGroupId(groupPosition) == SearchAdapter.PEOPLE) {
			ChallengeApp.screenManager.showOtherTimeLineScreen(getSherlockActivity(), 
					((PeopleSearchResult)adapter.getChild(groupPosition, childPosition)).getCurrentChallenge().getId().getId(), 
					((PeopleSearchResult)adapter.getChild(groupPosition, childPosition)).getCurrentChallenge().getStartDate());
		} else {
			
			ChallengeApp.screenManager.showPostDetailScreen(getSherlockActivity(), 
					((Post)adapter.getChild(groupPosition, childPosition)).getId().getId());
		}
		
		return true;
	}	
}
