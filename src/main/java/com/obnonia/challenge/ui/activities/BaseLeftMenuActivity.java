package com.obnonia.challenge.ui.activities;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ui.fragments.LeftMenuFragment;

/**
 * Screen with the left drawer menu. The layout a subclass sets goes into the content pane of
 * activity_left_menu, whose drawer pane holds the LeftMenuFragment; the home button opens and
 * closes the drawer instead of going back. Like every screen opened on top, it closes itself when
 * the logout broadcast arrives.
 */
public abstract class BaseLeftMenuActivity extends BaseNavigationActivity {

	private DrawerLayout drawerLayout;

	/**
	 * Puts the subclass layout into the drawer's content pane. The menu fragment is added only
	 * once; after a recreation the fragment manager has already restored it.
	 */
	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(R.layout.activity_left_menu);
		// Set only here, so hideLeftmenu and the home button need setContentView to have run
		// first.
		drawerLayout = (DrawerLayout) findViewById(R.id.left_menu_drawer);
		// attachToRoot is true, so the subclass views become children of the content pane and
		// findViewById finds them after this call.
		getLayoutInflater().inflate(layoutResId, (ViewGroup) findViewById(R.id.left_menu_content), true);
		if (getSupportFragmentManager().findFragmentById(R.id.left_menu_frame) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.left_menu_frame, new LeftMenuFragment()).commit();
		}
	}

	/**
	 * Closes the drawer; the menu calls it when the chosen screen is the one already shown.
	 */
	public void hideLeftmenu() {
		drawerLayout.closeDrawer(GravityCompat.START);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				hideLeftmenu();
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
			// Returning true keeps BaseNavigationActivity from finishing the screen on the same
			// press.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
