/*
 * Builds the three recipe tabs, registers for search results and starts loading all recipes.
 * Searches arrive two ways, from the action bar SearchView or from ACTION_SEARCH intents through
 * onNewIntent, and both go through performSearch to the recipes controller. Collapsing the search
 * view clears the results and searches with a null query. The controller's last query is read back
 * whenever the options menu is built.
 */
package com.obnonia.challenge.ui.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.providers.RecipesSuggentionsProvider;
import com.obnonia.challenge.ui.fragments.recipes.AllRecipesFragment;
import com.obnonia.challenge.ui.fragments.recipes.MyFavoritesRecipesFragment;
import com.obnonia.challenge.ui.fragments.recipes.MyRecipesFragment;
import com.obnonia.challenge.ui.views.FragmentTabHost;

/**
 * Recipe listing with "All recipes", "My recipes" and "My favourites" tabs and a search action
 * bar item whose last query is restored.
 */
public class RecipesActivity extends BaseLeftMenuActivity {

	private FragmentTabHost tabHost;
	/**
	 * Tab tags; the order of the addTab calls, not these strings, fixes the positions used by
	 * setCurrentTab: 0 all, 1 mine, 2 favorites.
	 */
	private static final String ALL_RECIPES = "AllRecipes";
	private static final String MY_RECIPES = "MyRecipes";
	private static final String MY_FAVORITES = "MyFavorites";

	private AllRecipesFragment allRecipesFragment;
	private MenuItem searchItem;
	private SearchView searchView;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar()
				.setIcon(getResources().getDrawable(R.drawable.actionbaricon));

		// The layout must be set before buildTabs, which looks up the tab host and tab strip
		// inside it.
		setContentView(R.layout.activity_recipes);
		buildTabs();

		ChallengeApp.actionController.register(this,
				Actions.SEARCH_RECIPES);
		
		ChallengeApp.recipesController.retrieveAllRecipes();

	}

	@Override
	public void onResume() {
		super.onResume();

		getSupportActionBar()
				.setIcon(getResources().getDrawable(R.drawable.actionbaricon));
		
		getSupportActionBar().setTitle(getResources().getString(R.string.recipes_title));
		// buildTabs runs on every resume as well as in onCreate; clearAllTabs inside it keeps the
		// second run from adding a second set of tabs.
		buildTabs();
	}

	private void buildTabs() {

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		tabHost.clearAllTabs();

		addTab(ALL_RECIPES, R.string.recipes_all_recipes, AllRecipesFragment.class);
		addTab(MY_RECIPES, R.string.recipes_my_recipes, MyRecipesFragment.class);
		addTab(MY_FAVORITES, R.string.recipes_my_favorites, MyFavoritesRecipesFragment.class);
			
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tag) {

				// Pops the top fragment back-stack entry, if there is one, so a screen pushed
				// inside one tab is not left showing after switching tabs.
				getSupportFragmentManager().popBackStack();
			}

		});
	}

	private void addTab(String tag, int title, Class<?> fragment) {
		// Inflated against the tab strip for its layout params but not attached, since addTab
		// attaches the indicator itself.
		View tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator_text, (ViewGroup) findViewById(android.R.id.tabs), false);
		TextView tabTitle = (TextView) tabView.findViewById(R.id.tab_title);
		tabTitle.setText(getResources().getString(title));
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabView), fragment, null);
	}

	/**
	 * Position is the index in add order, so 0 through 2 are valid.
	 */
	public void setCurrentTab(int position) {
		tabHost.setCurrentTab(position);
	}
	
	// Search for recipes
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.recipes_menu, menu);

		searchItem = menu.findItem(R.id.recipes_search);
		searchView = (SearchView) searchItem.getActionView();

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Connects the view to this activity's searchable configuration, so picked recent
		// suggestions come back through onNewIntent.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {

				getSupportActionBar().setIcon(
						getResources()
								.getDrawable(R.drawable.actionbaricon));
				// Opens the text field at once instead of leaving the view as a bare icon.
				searchView.setIconified(false);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// On collapse the icon changes, the results are cleared and a null search is sent
				// straight to the controller, with no toast and no listener registration.
				getSupportActionBar().setIcon(
						getResources().getDrawable(R.drawable.challenge));
				ChallengeApp.recipesController
						.clearAllRecipesSearchResult();
				ChallengeApp.recipesController.searchRecipes(null);

				return true;
			}

		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {

				performSearch(query);

				// Saves the query in the suggestions provider so it appears as a recent
				// suggestion. The mode must match the provider's configured mode.
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
						RecipesActivity.this.getApplicationContext(),  
						RecipesSuggentionsProvider.AUTHORITY, RecipesSuggentionsProvider.MODE);
				suggestions.saveRecentQuery(query, null);

				// Returning true keeps the SearchView from also firing its default search intent,
				// which would search again through onNewIntent; clearing the focus closes the
				// keyboard as that path would.
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				return false;
			}

		});

		// Restores the last query: expand the item, fill in the text without submitting (false),
		// then clear focus so the keyboard does not open.
		if (ChallengeApp.recipesController
				.getLastSearch() != null) {
			if (searchItem != null) {
				searchItem.expandActionView();
				searchView.setQuery(
						ChallengeApp.recipesController
								.getLastSearch(), false);
				searchView.clearFocus();
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {

		// Intents with any other action are ignored.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			String query = intent.getStringExtra(SearchManager.QUERY);

			performSearch(query);
		}
	}

	public void performSearch(String query) {

		// Registers for both RECIPES and SEARCH_RECIPES before every search so the results are
		// delivered to this activity.
		ChallengeApp.actionController.register(this, Actions.RECIPES, Actions.SEARCH_RECIPES);

		// TextUtils.isEmpty treats null and "" alike, so both get the "searching for the latest"
		// message.
		if (!TextUtils.isEmpty(query))
			Toast.makeText(
					this,
					String.format(
							getResources().getString(R.string.recipes_searchingfor), query) , Toast.LENGTH_LONG).show();
		else 
			Toast.makeText(
					this,
					getResources().getString(R.string.recipes_searchingforthelatest) , Toast.LENGTH_LONG).show();
		
		ChallengeApp.recipesController.searchRecipes(query);
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returning false stops the system search dialog from opening; searching goes only through
		// the action bar view.
		return false;
	}

}
