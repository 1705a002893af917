/*
 * Lists the posts of one content id in a pull-to-refresh list, counted from a challenge start date
 * passed in the arguments. After the view is created, the fragment registers for
 * GET_TIMELINE_POSTS and asks the timeline controller for the posts. updateView then rebuilds the
 * adapter from the controller's list and switches between the list and the empty view. While
 * resumed, the fragment inserts any post the controller marks as last added and listens to
 * back-stack changes. On pause it saves the list's scroll state for the next onViewCreated.
 */
package com.obnonia.challenge.ui.fragments.timeline;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.ui.adapters.TimeLineAdapter;

import java.util.List;

/**
 * Fragment for view posts
 */
public class TimeLineFragment extends BaseTimeLineListFragment implements AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Saved list state, restored when the view is created again.
     */
    private Parcelable listState = null;
    /**
     * {@link com.obnonia.challenge.ui.adapters.TimeLineAdapter} of the system
     */
    private TimeLineAdapter adapter;
    /**
     * Empty view
     */
    private View empty;

    /**
     * Key for Start date arg
     */
    public static final String START_DATE = "startdate";

    /**
     * Key for showmenu arg
     */
    public static final String SHOW_MENU = "showmenu";


    /**
     * Flag for display or not the menu
     */
    private boolean showMenu = true;

    /**
     * Start date
     */
    private Date challengeStartDate = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View container_view = inflater.inflate(R.layout.fragment_timeline, container, false);

        // The arguments must be set. START_DATE is read as epoch milliseconds, and a missing key
        // yields 0, which is the epoch itself.
        challengeStartDate = new Date(new java.util.Date(getArguments().getLong(START_DATE)));
        // A missing SHOW_MENU key reads as false, which hides the options menu even though the
        // field starts as true.
        showMenu = getArguments().getBoolean(SHOW_MENU);
        setHasOptionsMenu(showMenu);

        // set action bar
        getSherlockActivity().getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.challenge));

        empty = container_view.findViewById(android.R.id.empty);

        return container_view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.timeline_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set listadapter
        if (adapter == null)
            adapter = new TimeLineAdapter(getSherlockActivity(), challengeStartDate);

        // The adapter field survives view recreation, so reattaching it keeps its rows; listState
        // then restores the scroll position saved in onPause.
        listView.setAdapter(adapter);
        if (listState != null)
            listView.onRestoreInstanceState(listState);

        listView.setOnItemClickListener(this);

        // register actions
        ChallengeApp.actionController.register(this, Actions.GET_TIMELINE_POSTS);

        //fetch posts
        ChallengeApp.timeLineController.retrieveAllPosts(contentId, challengeStartDate);

    }

    @Override
    public void onResume() {
        super.onResume();
        ChallengeApp.actionController.register(this, Actions.GET_TIMELINE_POSTS);
        getSherlockActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        addLastPostAdded();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listView != null)
            listState = listView.onSaveInstanceState();
        getSherlockActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * Update listview of the fragment
     */
    @Override
    protected void updateView() {
        // The adapter is rebuilt from scratch each time, so it mirrors the controller's list for
        // contentId exactly.
        adapter.clear();
        List<Post> posts = ChallengeApp.timeLineController.getPosts(contentId);
        if (posts != null && posts.size() > 0)
            for (Post p : posts) {
                adapter.add(p);
            }
        // Zero posts, including a null list, shows the empty view and hides the pull-to-refresh
        // list; otherwise the reverse happens.
        if (adapter.getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
            ptrListView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            ptrListView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc} here for refresh all posts
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull calls refreshAllPosts, not the retrieveAllPosts call used on the first load.
        ChallengeApp.timeLineController.refreshAllPosts(contentId, challengeStartDate);
    }

    /**
     * The adapter index is the list position minus one. For example, a tap at position 3 opens the
     * post at adapter index 2, and that post's id goes to the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //show post clicked
        ChallengeApp.screenManager.showPostDetailScreen(getSherlockActivity(), adapter.getItem(position - 1).getId().getId());
    }

    @Override
    public void onBackStackChanged() {
        // This runs only between onResume and onPause, because the listener is added and removed
        // there.
        adapter.notifyDataSetChanged();
    }

    /**
     * Check the last post added and insert into the adapter
     */
    private void addLastPostAdded() {
        Post lastadded = ChallengeApp.timeLineController.getLastAdded();
        if (lastadded != null) {
            // The post is inserted at the index it has in the controller's list, so the adapter
            // keeps the same order without a full rebuild. For example, index 0 puts the post at
            // the top.
            adapter.insert(lastadded, ChallengeApp.timeLineController.getPosts(contentId).indexOf(lastadded));
            // The mark is cleared after insertion so the next resume does not insert the same post
            // again.
            ChallengeApp.timeLineController.setLastAdded(null);
        }
        adapter.notifyDataSetChanged();
    }

}
