/*
 * Base adapter for expandable lists that plays a slide-up, tilt and scale entrance animation the
 * first time each child row is shown. Subclasses build the rows in getChildRowView, and
 * getChildView passes each one through getAnimatedView. That method records in positionsMapper,
 * per group and child position, whether the row has already animated. The animation length comes
 * from the scroll speed measured by the nested SpeedScrollListener, so faster scrolling gives
 * shorter animations, and the screen height read in the constructor sets how far below its slot
 * each row starts.
 */
package com.obnonia.challenge.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Abstract class for displaying Animated ExcpandableListAdapters
 * Subclasses should override getChildRowView for constructing the respective child rowView
 */
@SuppressLint("UseSparseArrays")
public abstract class AnimatedExpandableAdapter extends BaseExpandableListAdapter {

    protected static final long ANIM_DEFAULT_SPEED = 1000;
    protected List<? extends Object> items;
    protected Interpolator interpolator;
    protected long animDuration;
    /**
     * Maps a group position to its child positions, and each child position to whether that child
     * has already animated; loadSubMap seeds new entries with false.
     */
    protected Map<Integer, Map<Integer, Boolean>> positionsMapper = new HashMap<Integer, Map<Integer, Boolean>>();
    /**
     * Its speed only changes once something registers this listener on a list view; until then
     * getSpeed returns 0 and every animation lasts ANIM_DEFAULT_SPEED.
     */
    protected SpeedScrollListener scrollListener = new SpeedScrollListener();
    protected int previousPostition = -1;
    protected int width, height;
    protected double speed;
    protected View v;

    protected AnimatedExpandableAdapter(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();
        defineInterpolator();
    }

    /*
     * Define the interpolator for the animation to be displayed
     * Override this method in the subclasses if necessary
     */
    protected void defineInterpolator() {
       interpolator = new DecelerateInterpolator();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getAnimatedView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    /*
     * Define the animation to be executed when populating the ListView
     * Override this method in the subclasses if necessary
     */
    @SuppressLint("NewApi")
    public View getAnimatedView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        this.v = getChildRowView(groupPosition, childPosition, isLastChild, convertView, parent);
        // ViewPropertyAnimator and the translation, rotation and scale setters need Honeycomb or
        // later, so older versions get the row without animation and without tracking.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadSubMap(groupPosition, childPosition);
            // After loadSubMap the entry always exists, so a row animates only while its flag is
            // false, which means once per position.
            if (v != null && (positionsMapper.get(groupPosition) == null ||
                    (positionsMapper.get(groupPosition).get(childPosition) != null &&
                    !positionsMapper.get(groupPosition).get(childPosition)))) {

                speed = scrollListener.getSpeed();
                // Speed is in items per second, and the int cast turns anything below one into 0,
                // which selects the default 1000 ms. Otherwise the duration is 15000 / speed: 20
                // items/s gives 750 ms, and 10 items/s gives 1500 ms, which the check below caps
                // to 1000.
                animDuration = (int)speed == 0 ? ANIM_DEFAULT_SPEED : (long)((1.0 / speed) * 15000);
                if (animDuration > ANIM_DEFAULT_SPEED) {
                    animDuration = ANIM_DEFAULT_SPEED;
                }
                
                previousPostition = childPosition;
                
                // The row starts one screen height lower, tilted 45 degrees and shrunk, then
                // animates back to its normal position and size.
                v.setTranslationX(0);
                v.setTranslationY(height);
                v.setRotationX(45);
                v.setScaleX(0.70f);
                v.setScaleY(0.55f);
                v.animate()
                .rotationX(0.0f)
                .rotationY(0)
                .translationX(0)
                .translationY(0)
                .setDuration(animDuration)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setInterpolator(interpolator)
                .setStartDelay(0)
                .start();

                Map<Integer, Boolean> map = positionsMapper.get(groupPosition);

                if (map == null) {
                    map = new HashMap<Integer, Boolean>();
                }

                // Marking the position true stops the animation from repeating when the row is
                // shown again.
                map.put(childPosition, true);

                positionsMapper.put(groupPosition, map);
            }
        }
        return v;
    }
    
    /**
     * Makes sure the group has a map and the child has an entry, defaulting to false so an unseen
     * position qualifies for animation; entries already set to true are left alone.
     */
    private void loadSubMap(int groupPosition, int childPosition) {
        Map<Integer, Boolean> map = positionsMapper.get(groupPosition);
        
        if (map == null) {
            map = new HashMap<Integer, Boolean>();
        }

        if (map.get(childPosition) == null) {
            map.put(childPosition, false);
        }      
        
        positionsMapper.put(groupPosition, map);
    }

    /*
     *  Template method that returns the view to be animated
     */
    protected abstract View getChildRowView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public class SpeedScrollListener implements AbsListView.OnScrollListener {

        private long currTime;
        private long timeToScrollOneElement;
        private int previousFirstVisibleItem = 0;
        private long previousEventTime = 0;
        private double speed = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

            // Measures only when the first visible item changes, so speed is items passed per
            // second: 50 ms between changes gives 1000 / 50 = 20. The first measurement uses a
            // previous time of 0, which gives a near-zero speed.
            if (this.previousFirstVisibleItem != firstVisibleItem) {
                currTime = System.currentTimeMillis();
                timeToScrollOneElement = currTime - previousEventTime;

                speed = (((double)1 / timeToScrollOneElement) * 1000);

                previousFirstVisibleItem = firstVisibleItem;
                previousEventTime = currTime;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        public double getSpeed() {
            return speed;
        }
    }
}
