package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.model.post.PeopleSearchResult;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.providers.SuggentionsProvider;
import com.obnonia.challenge.ui.adapters.SearchAdapter;
import com.obnonia.challenge.ui.fragments.community.SearchListFragment;
import com.obnonia.challenge.ui.fragments.timeline.PostDetailFragment;
import com.obnonia.challenge.ui.fragments.timeline.TimeLineFragment;

import org.junit.Test;

/**
 * The community screen as the drawer opens it: the latest posts, a search of people and posts,
 * pull to refresh, closing the search, and a person's timeline or a post's detail.
 */
public class CommunityActivityTest extends ServerTest {

	private CommunityActivity community;
	private PullToRefreshExpandableListView ptr;
	private SearchAdapter adapter;

	/**
	 * Signs in as jane.us and opens Community from the drawer; waits for the latest posts.
	 */
	private void openCommunity() {
		Activity home = signIn("jane.us", PASSWORD);
		ListView drawer = (ListView) home.findViewById(R.id.lf_list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if ("Community".equals(drawer.getAdapter().getItem(i))) {
				// The item is clicked by its label, so the order of the drawer does not matter.
				drawer.performItemClick(null, i, i);
			}
		}
		community = (CommunityActivity) follow(home);
		ptr = (PullToRefreshExpandableListView) community.findViewById(R.id.item_list);
		adapter = (SearchAdapter) ptr.getRefreshableView().getExpandableListAdapter();
		// Posts load asynchronously, so the test waits until a group exists.
		waitFor("the latest posts", () -> adapter.getGroupCount() > 0);
	}

	/**
	 * Opens the action bar's search field, types the query and submits it. (On a device the field
	 * then also sends the search intent to onNewIntent; Robolectric's SearchManager has no
	 * searchable configuration to send it with.)
	 */
	private void search(String query) {
		community.findViewById(R.id.community_search).performClick();
		idle(10);
		((SearchView) find(community.getWindow().getDecorView(), "widget.SearchView")).setQuery(query, true);
		waitForSearch();
	}

	private void waitForSearch() {
		// The search counts as done once the first group is no longer the latest posts; an empty
		// result also ends the wait, since its title is null.
		waitFor("the search", () -> !"Latest posts".equals(groupTitle(0)));
	}

	private String groupTitle(int group) {
		// An index out of range gives null, so no group reads as no title.
		return group < adapter.getGroupCount() ? adapter.getGroup(group) : null;
	}

	/**
	 * The first shown view in the tree whose class name ends with the given one.
	 */
	private static View find(View view, String className) {
		// Only shown views count, so hidden ones of the same class are skipped.
		if (view.getClass().getName().endsWith(className) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), className);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private Fragment content() {
		idle(10);
		return community.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private void clickChild(int group, int child) {
		ExpandableListView list = ptr.getRefreshableView();
		// The packed position is mapped to the flat index, and the list's header views come before
		// the rows, so their count is added.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat + list.getHeaderViewsCount(), child);
	}

	/**
	 * "Anna" finds one person, Anna Schmidt, and the posts that name her: the seed's two.
	 */
	@Test
	public void searchFindsOnePersonAndTheirPosts() {
		openCommunity();
		assertEquals(1, adapter.getGroupCount());
		assertEquals("Latest posts", groupTitle(0));
		int latest = adapter.getChildrenCount(0);

		search("Anna");
		assertEquals("People", groupTitle(0));
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals("Anna Schmidt", ((PeopleSearchResult) adapter.getChild(0, 0)).getPersonal().getName());
		assertEquals("Posts", groupTitle(1));
		assertEquals(2, adapter.getChildrenCount(1));
		Cursor recent = community.getContentResolver().query(
				Uri.parse("content://" + SuggentionsProvider.AUTHORITY + "/suggestions"), null, null, null, null);
		assertTrue(recent.moveToFirst());
		// The submitted query is kept as a recent suggestion.
		assertEquals("Anna", recent.getString(recent.getColumnIndexOrThrow("query")));
		recent.close();

		// pull to refresh
		long t = SystemClock.uptimeMillis();
		// A press near the top, then moves down in 60-pixel steps to 600, drag far enough to start
		// a refresh.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 600; y += 60) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		assertTrue(ptr.isRefreshing());
		waitFor("the refresh", () -> !ptr.isRefreshing());
		// After the refresh, the search's two groups remain rather than the latest posts.
		assertEquals(2, adapter.getGroupCount());

		// a person opens their timeline without the menu, a post its detail
		clickChild(0, 0);
		assertTrue(content() instanceof TimeLineFragment);
		// A timeline opened from the search has no options menu.
		assertFalse(content().hasOptionsMenu());
		community.getSupportFragmentManager().popBackStack();
		assertTrue(content() instanceof SearchListFragment);
		Post post = (Post) adapter.getChild(1, 0);
		clickChild(1, 0);
		assertTrue(content() instanceof PostDetailFragment);
		// The detail gets the clicked post's id as its contentid argument.
		assertEquals(post.getId().getId(), content().getArguments().getString("contentid"));
		assertEquals("Anna Schmidt", ((TextView) content().getView().findViewById(R.id.tml_postedby)).getText().toString());
		community.getSupportFragmentManager().popBackStack();
		assertTrue(content() instanceof SearchListFragment);

		// the action bar's up arrow closes the search, which shows the latest posts again
		find(community.getWindow().getDecorView(), "$HomeView").performClick();
		waitFor("the latest posts", () -> "Latest posts".equals(groupTitle(0)));
		assertEquals(1, adapter.getGroupCount());
		// The same number of latest posts comes back as before the search.
		assertEquals(latest, adapter.getChildrenCount(0));
	}

	@Test
	public void searchThatFindsNothingShowsTheEmptyView() {
		openCommunity();
		// The search is sent straight to onNewIntent, the path a device takes after a submitted
		// search.
		community.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nobody-matches-this"));
		waitForSearch();
		assertEquals(0, adapter.getGroupCount());
		assertEquals(View.VISIBLE, community.findViewById(android.R.id.empty).getVisibility());
		// With no results, the empty view is shown and the list hidden.
		assertEquals(View.GONE, ptr.getRefreshableView().getVisibility());
		assertEquals("No results", ((TextView) community.findViewById(android.R.id.empty)).getText().toString());
	}
}
