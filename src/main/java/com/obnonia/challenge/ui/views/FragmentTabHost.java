package com.obnonia.challenge.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * TabHost whose tabs show fragments, with the API of the support library's FragmentTabHost. Unlike
 * that one, {@link #clearAllTabs()} also forgets its tabs and detaches their fragments, so a screen
 * can rebuild all its tabs on every resume.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	/**
	 * In the order added. Lookups take the first tab with a tag, so a tab with a repeated tag is
	 * never shown.
	 */
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabHost.OnTabChangeListener onTabChangeListener;
	/**
	 * Tab whose fragment is attached now; null before the first is shown and after clearAllTabs.
	 */
	private TabInfo lastTab;
	/**
	 * Fragments are only added once the host is in a window, when the container exists.
	 */
	private boolean attached;

	/**
	 * A tab: its tag, the class of its fragment, the arguments of the fragment and the fragment
	 * once made.
	 */
	private static final class TabInfo {
		private final String tag;
		private final Class<?> fragmentClass;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	/**
	 * Tab content of every tab: an empty view, the fragment is shown in the container instead.
	 */
	private static class EmptyTabFactory implements TabHost.TabContentFactory {
		private final Context context;

		EmptyTabFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			// Zero minimum size, so TabHost's own content area takes no room.
			View v = new View(context);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public FragmentTabHost(Context context) {
		super(context, null);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets up the tab widget and content of the layout; tab fragments go into containerId.
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		// TabHost.setup() needs the tab widget and tab content of the layout. This method must run
		// before addTab and before the host is attached, as both use context and fragmentManager.
		setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		// Goes to super, because this class's override only stores an outside listener, which
		// onTabChanged calls.
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		onTabChangeListener = listener;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
		tabSpec.setContent(new EmptyTabFactory(context));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, fragmentClass, args);

		if (attached) {
			// A fragment left under this tag (e.g. restored with the activity) is taken over and
			// hidden until its tab is chosen.
			info.fragment = fragmentManager.findFragmentByTag(tag);
			// A leftover is detached so that only the current tab's fragment stays attached.
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}
		}

		// Added to tabs before TabHost.addTab, which can announce the first tab at once;
		// doTabChanged must already find it.
		tabs.add(info);
		addTab(tabSpec);

		// The current tab shows its fragment as soon as the tab is there, also where adding a tab
		// does not announce the current tab (as under Robolectric's TabHost).
		if (attached && lastTab == null && tag.equals(getCurrentTabTag())) {
			FragmentTransaction ft = doTabChanged(tag, null);
			if (ft != null) {
				ft.commit();
			}
		}
	}

	/**
	 * Removes every tab, forgets them and detaches their fragments, which stay in the fragment
	 * manager under their tags for tabs added again.
	 */
	@Override
	public void clearAllTabs() {
		// Null before setup; then only the tabs themselves are cleared.
		if (fragmentManager != null) {
			FragmentTransaction ft = null;
			for (TabInfo tab : tabs) {
				// Looked up by tag, which also finds restored fragments not yet taken over.
				Fragment fragment = fragmentManager.findFragmentByTag(tab.tag);
				if (fragment != null && !fragment.isDetached()) {
					if (ft == null) {
						ft = fragmentManager.beginTransaction();
					}
					ft.detach(fragment);
				}
			}
			if (ft != null) {
				ft.commit();
				// The views are removed before the tab content is emptied below.
				fragmentManager.executePendingTransactions();
			}
		}
		tabs.clear();
		// Reset so the current tab of a rebuilt set shows its fragment again.
		lastTab = null;
		super.clearAllTabs();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		String currentTag = getCurrentTabTag();

		// Fragments left from an earlier state are taken over; only the current tab's stays
		// attached.
		FragmentTransaction ft = null;
		for (TabInfo tab : tabs) {
			tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				if (tab.tag.equals(currentTag)) {
					lastTab = tab;
				} else {
					if (ft == null) {
						ft = fragmentManager.beginTransaction();
					}
					ft.detach(tab.fragment);
				}
			}
		}

		attached = true;
		ft = doTabChanged(currentTag, ft);
		if (ft != null) {
			ft.commit();
			// Runs the transaction now, so the current tab's fragment has its view when attaching
			// returns.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// While detached, tab changes move no fragments; onAttachedToWindow brings them up to
		// date.
		attached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (attached) {
			FragmentTransaction ft = doTabChanged(tabId, null);
			if (ft != null) {
				ft.commit();
			}
		}
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(tabId);
		}
	}

	/**
	 * Detaches the last tab's fragment and shows the chosen tab's, making it the first time.
	 * Returns the transaction to commit, or null when nothing changes.
	 */
	private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
		TabInfo newTab = null;
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
				break;
			}
		}
		// For an unknown tag or the same tab again, ft is returned unchanged, so detaches already
		// in it are still committed.
		if (newTab == null || lastTab == newTab) {
			return ft;
		}
		if (ft == null) {
			ft = fragmentManager.beginTransaction();
		}
		if (lastTab != null && lastTab.fragment != null) {
			ft.detach(lastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(context, newTab.fragmentClass.getName(), newTab.args);
			// Added under the tab's tag, so findFragmentByTag finds it after a restore or
			// clearAllTabs.
			ft.add(containerId, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		lastTab = newTab;
		return ft;
	}
}
