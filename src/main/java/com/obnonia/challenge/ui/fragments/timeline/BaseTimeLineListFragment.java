package com.obnonia.challenge.ui.fragments.timeline;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonia.challenge.R;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.fragments.BaseFragment;

/**
 * Pull-to-refresh list of the content named by the "contentid" argument (a challenge's posts, a
 * post's comments). Subclasses inflate a layout holding the list as item_list and fill it in
 * updateView, which runs after every completed request.
 */
public abstract class BaseTimeLineListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Argument key for the id of the shown content, read once in onCreate.
	 */
	public static final String CONTENT_ID = "contentid";

	protected String contentId;
	protected PullToRefreshListView ptrListView;
	/**
	 * The list inside ptrListView; its loading header shifts item positions by one.
	 */
	protected ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments. Without them getArguments() is null and
		// this throws; with the key missing, contentId is null.
		contentId = getArguments().getString(CONTENT_ID);
	}

	/**
	 * Binds the list before the subclass body runs, so subclasses call super first.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.item_list);
		ptrListView.setOnRefreshListener(this);
		listView = ptrListView.getRefreshableView();
	}

	protected abstract void updateView();

	@Override
	public void onProgress(ActionController.IAction action, Params bundle) {
		// A pull already shows its own spinner.
		if (!ptrListView.isRefreshing()) {
			super.onProgress(action, bundle);
		}
	}

	@Override
	public void onDone(ActionController.IAction action, Params bundle) {
		// The base handling runs first, before the list is refreshed.
		super.onDone(action, bundle);
		// Results may arrive off the UI thread.
		getSherlockActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Also called when the request did not come from a pull, where it simply leaves
				// the list as it is.
				ptrListView.onRefreshComplete();
				updateView();
			}
		});
	}
}
