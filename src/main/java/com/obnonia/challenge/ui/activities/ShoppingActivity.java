/*
 * Shows a shopping screen with four tabs (featured, products, cart, autoship), each with its own
 * icon and title, registers for the PRODUCTS action and starts loading all products. The tabs are
 * rebuilt from scratch on every resume. Whenever the tab changes, its index is saved in a static
 * field on ChallengeApp and the top back-stack entry is popped.
 */
package com.obnonia.challenge.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.ui.fragments.FeaturedFragment;
import com.obnonia.challenge.ui.fragments.myautoship.MyAutoshipFragment;
import com.obnonia.challenge.ui.fragments.mycart.MyCartFragment;
import com.obnonia.challenge.ui.fragments.products.ProductsFragment;
import com.obnonia.challenge.ui.views.FragmentTabHost;

public class ShoppingActivity extends BaseLeftMenuActivity {

	private FragmentTabHost tabHost;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);

		// setContentView must come first, since buildTabs finds the tab host in this layout.
		buildTabs();



		ChallengeApp.actionController.register(this,
				Actions.PRODUCTS);
		ChallengeApp.productsController.retrieveAllProducts();
	}

	private void buildTabs() {

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		tabHost.clearAllTabs();

		// Icon selectors listed in tab order; index 0 to 3 matches the tab added with the same
		// tag.
		int[] tabImages = new int[] { R.drawable.featured_tab_selector,
				R.drawable.products_tab_selector,
				R.drawable.mycart_tab_selector,
				R.drawable.autoship_tab_selector };

		// Each tab inflates its own indicator view, not attached to the strip, because one view
		// cannot be the indicator of two tabs.
		View tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator,(ViewGroup) findViewById(android.R.id.tabs), false);
		ImageView tabIcon = (ImageView) tabView.findViewById(R.id.tabicon);
		TextView tabTitle = (TextView) tabView.findViewById(R.id.tab_text_shop);
		tabIcon.setImageDrawable(getResources().getDrawable(tabImages[0]));
		tabTitle.setText(getResources().getString(R.string.shopping_featured));

		// Tags "0" to "3" are the same as the tab positions.
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator(tabView),FeaturedFragment.class, null);

		tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator,(ViewGroup) findViewById(android.R.id.tabs), false);
		tabIcon = (ImageView) tabView.findViewById(R.id.tabicon);
		tabTitle = (TextView) tabView.findViewById(R.id.tab_text_shop);
		tabIcon.setImageDrawable(getResources().getDrawable(tabImages[1]));
		tabTitle.setText(getResources().getString(R.string.shopping_products));

		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(tabView),ProductsFragment.class, null);

		tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator,(ViewGroup) findViewById(android.R.id.tabs), false);
		tabIcon = (ImageView) tabView.findViewById(R.id.tabicon);
		tabTitle = (TextView) tabView.findViewById(R.id.tab_text_shop);
		tabIcon.setImageDrawable(getResources().getDrawable(tabImages[2]));
		tabTitle.setText(getResources().getString(R.string.shopping_mycart));

		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(tabView),MyCartFragment.class, null);

		tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator,(ViewGroup) findViewById(android.R.id.tabs), false);
		tabIcon = (ImageView) tabView.findViewById(R.id.tabicon);
		tabTitle = (TextView) tabView.findViewById(R.id.tab_text_shop);
		tabIcon.setImageDrawable(getResources().getDrawable(tabImages[3]));
		tabTitle.setText(getResources().getString(R.string.shopping_myautoship));

		tabHost.addTab(tabHost.newTabSpec("3").setIndicator(tabView),MyAutoshipFragment.class, null);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tag) {

				// Saves the new position, 0 to 3, in a static on ChallengeApp so other code can
				// read which shopping tab is current.
				ChallengeApp.tabindexshopping = tabHost.getCurrentTab();
				// Pops the top back-stack entry, if any, so a screen pushed within the previous
				// tab does not stay on top.
				getSupportFragmentManager().popBackStack();
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();

		

		// clearAllTabs inside buildTabs keeps this rebuild from adding duplicates to the tabs made
		// in onCreate.
		buildTabs();
		
	}
	
	/**
	 * Position must be 0 to 3, in the order the tabs were added.
	 */
	public void setCurrentTab(int position) {
		
		tabHost.setCurrentTab(position);
	}
	


}
