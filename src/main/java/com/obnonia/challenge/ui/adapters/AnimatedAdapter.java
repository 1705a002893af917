package com.obnonia.challenge.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Abstract ArrayAdapter whose rows play the entry animation of {@link AnimatedExpandableAdapter}
 * the first time each position is shown. Subclasses override getRowView for constructing the
 * row view.
 */
public abstract class AnimatedAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Plays the animation: the list is its single group, each position a child of it.
	 */
	private final AnimatedExpandableAdapter animator;

	public AnimatedAdapter(Context context, int layoutId) {
		super(context, layoutId);
		animator = new AnimatedExpandableAdapter(context) {
			@Override
			protected View getChildRowView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				// The child position is the adapter position, since the list is a single group.
				return getRowView(childPosition, convertView, parent);
			}

			@Override
			public int getGroupCount() {
				// One group holds the whole list; its view is never shown, so the group and its
				// view are null.
				return 1;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Follows the adapter count, so items added to the adapter become new children.
				return getCount();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return null;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return getItem(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				// Ids are positions, so they change when items move.
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Group 0 always; isLastChild is true only at the last position, e.g. position 4 of a
		// count of 5.
		return animator.getAnimatedView(0, position, position == getCount() - 1, convertView, parent);
	}

	/**
	 * Template method that returns the row view to be animated.
	 */
	public abstract View getRowView(int position, View convertView, ViewGroup parent);
}
