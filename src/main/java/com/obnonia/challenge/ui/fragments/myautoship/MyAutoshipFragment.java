/*
 * Shows the user's auto orders as a pull-to-refresh expandable list with every group expanded,
 * plus a footer text picked from the user's country and language. When the view is created, the
 * fragment registers for GET_AUTO_ORDER actions and asks the products controller to retrieve all
 * auto orders. The list is never filled from the request directly. updateView rebuilds it from the
 * controller's getAutoOrdersFields, and it runs on resume, on pull refresh, and on the UI thread
 * when an action reports done.
 */
package com.obnonia.challenge.ui.fragments.myautoship;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.autoorder.AutoOrdersField;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.adapters.AutoOrdersAdapter;
import com.obnonia.challenge.ui.fragments.UserHeaderFragment;

import java.util.List;

public class MyAutoshipFragment extends UserHeaderFragment
		implements PullToRefreshBase.OnRefreshListener<ExpandableListView>,
		AdapterView.OnItemClickListener {

	/**
	 * Created once in onViewCreated, then cleared and refilled on every updateView call.
	 */
	private AutoOrdersAdapter adapter;
	private PullToRefreshExpandableListView ptrListView;
	private ExpandableListView expandableListView;
	private View empty;
	private TextView myAutoshipFooterInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myautoship, container, false);

		myAutoshipFooterInfo = (TextView) view.findViewById(R.id.myautoship_footer_info_textview);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ptrListView = (PullToRefreshExpandableListView) view.findViewById(R.id.item_list);
		ptrListView.setOnRefreshListener(this);
		// The inner ExpandableListView holds the adapter, the group expansion and the click
		// listener, while the wrapper handles only the pull gesture.
		expandableListView = ptrListView.getRefreshableView();
		empty = view.findViewById(android.R.id.empty);
		adapter = new AutoOrdersAdapter(getSherlockActivity());

		expandableListView.setOnItemClickListener(this);
		// Registers before starting retrieval so the fragment is already listening when the
		// GET_AUTO_ORDER request reports back to onDone.
		ChallengeApp.actionController.register(this, Actions.GET_AUTO_ORDER);
		ChallengeApp.productsController.retrieveAllAutoOrders();
	}

	@Override
	public void onResume() {
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.myautoship_title));
		ChallengeApp.actionController.register(this, Actions.GET_AUTO_ORDER);
		// Redraws from data the controller already holds, so returning to this screen shows orders
		// without waiting for a new request.
		updateView();
	}

	@Override
	public void onProgress(ActionController.IAction action, Params params) {
		// do not show progress if refreshing
		if (!ptrListView.isRefreshing())
			super.onProgress(action, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		ChallengeApp.productsController.refreshAllAutoOrders();
		// Redraws at once with the current data, and the refreshed orders arrive later through
		// onDone.
		updateView();
	}

	private void updateView() {
		// When the controller returns null, the adapter stays cleared, and the empty view and
		// notify steps below are skipped.
		adapter.clear();
		List<AutoOrdersField> groups = ChallengeApp.productsController.getAutoOrdersFields();

		if (groups != null) {
			// The adapter is attached and expanded only for a non-empty list; with 3 groups,
			// indices 0, 1 and 2 are expanded.
			if (groups.size() > 0) {
				adapter.addGroups(groups);
				expandableListView.setAdapter(adapter);
				// expand all groups
				for (int x = 0; x < groups.size(); x++) {
					expandableListView.expandGroup(x);
				}
			}
			if (adapter != null) {
				// A non-null but empty list from the controller lands here with zero groups and
				// shows the empty view.
				if (adapter.getGroupCount() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}
			}
			adapter.notifyDataSetChanged();
		}

		//Set last info field text depending on users MainCountry and Language
		User user = ChallengeApp.userController.getUser();
		// AT or DE users with EN get the EU2 footer. AT or DE users with any other language keep
		// the footer's current text. Every other country gets the default footer.
		switch(user.getMainCountry()){
			case AT:
			case DE:
				switch (user.getLanguage()){
					case EN:
						myAutoshipFooterInfo.setText(getResources().getString(R.string.myautoship_footer_info_eu2_en_users));
						break;
					default:
						break;
				}
				break;
			default:
				myAutoshipFooterInfo.setText(getResources().getString(R.string.myautoship_footer_info));
				break;
		}
	}

	@Override
	public void onDone(ActionController.IAction action, Params params) {
		super.onDone(action, params);
		// The update is posted to the UI thread because it touches views, and runOnUiThread runs
		// it immediately if already on that thread.
		getSherlockActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ptrListView.onRefreshComplete();
				updateView();
			}
		});
	}
}
