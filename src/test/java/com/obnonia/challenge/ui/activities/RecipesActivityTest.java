/*
 * Tests the recipes screen against the test server: each test opens it the way the app does, then
 * drives it through clicks, tab changes and search input. Loading happens off the test thread, so
 * the tests use waitFor and idle instead of asserting straight after an action. openRecipes fills
 * the two fields, and the tab test looks the list up again after switching tabs. find walks the
 * view tree to reach action bar views that the tests cannot look up by id.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.recipes.Recipe;
import com.obnonia.challenge.providers.RecipesSuggentionsProvider;
import com.obnonia.challenge.ui.fragments.recipes.RecipeDetailsFragment;

import org.junit.Test;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The recipes screen as ScreenManager opens it: all recipes, a search, closing it, a recipe's
 * details, and the customer's own recipes and favourites.
 */
public class RecipesActivityTest extends ServerTest {

	/**
	 * The screen under test; openRecipes sets it, except in the image test, which starts it inside
	 * a server lock.
	 */
	private RecipesActivity recipes;
	/**
	 * The list of the tab shown; the tests look it up again after setCurrentTab because they then
	 * read that tab's list.
	 */
	private ListView list;

	/**
	 * Signs in as jane.us, opens the recipes screen from home and waits for all recipes.
	 */
	private void openRecipes() {
		Activity home = signIn("jane.us", PASSWORD);
		ChallengeApp.screenManager.showRecipesScreen((SherlockFragmentActivity) home);
		recipes = (RecipesActivity) follow(home);
		list = (ListView) recipes.findViewById(R.id.recipes_list);
		// Three is the full recipe set for this customer; the search and tab tests compare their
		// smaller counts against it.
		waitFor("all recipes", () -> list.getCount() == 3);
	}

	private String name(int position) {
		// Reads the name from the adapter's Recipe item, so no row view has to be built.
		return ((Recipe) list.getItemAtPosition(position)).getRecipeName();
	}

	/**
	 * Depth-first, parent before children: returns the first shown view whose class name ends with
	 * the given suffix, or null; a suffix such as "$HomeView" matches a nested class.
	 */
	private static View find(View view, String className) {
		if (view.getClass().getName().endsWith(className) && view.isShown()) {
			return view;
		}
		// instanceof is tested on every pass, so a plain View skips the loop and returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), className);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void searchShowsTheMatchingRecipesAndClosingItShowsAllAgain() {
		openRecipes();
		assertEquals("Berry Blast Shake", name(0));
		assertEquals("Green Power Smoothie", name(2));

		// Expands the search action view; idle lets it lay out before find looks for the
		// SearchView.
		recipes.findViewById(R.id.recipes_search).performClick();
		idle(10);
		((SearchView) find(recipes.getWindow().getDecorView(), "widget.SearchView")).setQuery("peanut", true);
		waitFor("the matching recipes", () -> list.getCount() == 1);
		assertEquals("Chocolate Peanut Butter Shake", name(0));
		// Submitting the query stores it as a recent suggestion; the first row's query column must
		// hold it.
		Cursor recent = recipes.getContentResolver().query(
				Uri.parse("content://" + RecipesSuggentionsProvider.AUTHORITY + "/suggestions"), null, null, null, null);
		assertTrue(recent.moveToFirst());
		assertEquals("peanut", recent.getString(recent.getColumnIndexOrThrow("query")));
		recent.close();

		// the action bar's up arrow closes the search field
		find(recipes.getWindow().getDecorView(), "$HomeView").performClick();
		// With the search closed, the list must return to the full set of three.
		waitFor("all recipes again", () -> list.getCount() == 3);
	}

	@Test
	public void aSubmittedSearchRunsOnce() throws Exception {
		openRecipes();
		recipes.findViewById(R.id.recipes_search).performClick();
		idle(10);
		SearchView search = (SearchView) find(recipes.getWindow().getDecorView(), "widget.SearchView");
		// the searchable configuration as a device's search manager reads it from the manifest
		ActivityInfo activity = recipes.getPackageManager().getActivityInfo(recipes.getComponentName(), PackageManager.GET_META_DATA);
		// Calls the static getActivityMetaData by reflection with flags 0, building the searchable
		// configuration from the screen's manifest metadata.
		search.setSearchableInfo(ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
				ClassParameter.from(Context.class, recipes), ClassParameter.from(ActivityInfo.class, activity),
				ClassParameter.from(int.class, 0)));
		// Baseline for the final check: the search must add exactly one toast between here and the
		// end.
		int toasts = ShadowToast.shownToastCount();
		search.setQuery("peanut", true);
		// the system hands the search intent to this singleTop screen
		for (Intent next; (next = shadowOf(recipes).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_SEARCH.equals(next.getAction())) {
				recipes.onNewIntent(next);
			}
		}
		waitFor("the matching recipes", () -> list.getCount() == 1);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void aRecipeOpensItsDetails() {
		openRecipes();
		// Position 1 is the second recipe of the full list; its details are checked below.
		list.performItemClick(null, 1, 1);
		idle(10);
		// The details fragment replaces the tab content, so it is found by that container's id.
		Fragment details = recipes.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
		assertTrue(details instanceof RecipeDetailsFragment);
		View view = details.getView();
		assertEquals("Chocolate Peanut Butter Shake", ((TextView) view.findViewById(R.id.recipe_detail_title)).getText().toString());
		assertEquals("Anna Schmidt", ((TextView) view.findViewById(R.id.recipe_detail_author)).getText().toString());
		assertEquals("Tastes like dessert.", ((TextView) view.findViewById(R.id.recipe_detail_description)).getText().toString());
		assertEquals("Blend the shake mix, peanut butter and milk.",
				((TextView) view.findViewById(R.id.recipe_detail_instructions)).getText().toString());
		ListView ingredients = (ListView) view.findViewById(R.id.recipe_detail_ingredients_list);
		assertEquals(3, ingredients.getCount());
		assertEquals("peanut butter", ((Recipe.Ingredient) ingredients.getItemAtPosition(1)).getUnitDesc());
		ImageView image = (ImageView) view.findViewById(R.id.recipe_detail_image);
		// The image arrives later, so the check waits until the view is visible and holds a
		// drawable.
		waitFor("the recipe's image", () -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
	}

	@Test
	public void leavingARecipeBeforeItsImageArrivesIsSafe() throws Exception {
		Activity home = signIn("jane.us", PASSWORD);
		// the server answers the recipes, then holds their images back until the details are left
		synchronized (server) {
			ChallengeApp.screenManager.showRecipesScreen((SherlockFragmentActivity) home);
			recipes = (RecipesActivity) follow(home);
		}
		// Polls outside the lock until the recipes request has been answered.
		while (ChallengeApp.recipesController.getAllRecipes() == null) {
			Thread.sleep(20);
		}
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread are collected rather than thrown; the saved handler is
		// restored before the assert.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		synchronized (server) {
			list = (ListView) recipes.findViewById(R.id.recipes_list);
			waitFor("all recipes", () -> list.getCount() == 3);
			list.performItemClick(null, 1, 1);
			idle(10);
			// Switching to tab 1 leaves the details while the image is still held back.
			recipes.setCurrentTab(1);
			idle(10);
		}
		// Index 1 is the recipe whose details were opened.
		String image = ChallengeApp.recipesController.getAllRecipes().get(1).getImage();
		waitFor("the recipe's image", () -> ChallengeApp.imageLoader.getImage(image) != null);
		// After the image reaches the loader, this pause gives its delivery to the left details
		// time to run.
		Thread.sleep(500);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// Comparing against an empty list makes a failure print every collected exception.
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void myRecipesAndMyFavouritesShowTheCustomersOwn() {
		openRecipes();
		// Tab 1 lists the customer's own recipes and tab 2 their favourites; each is expected to
		// hold one.
		recipes.setCurrentTab(1);
		idle(10);
		list = (ListView) recipes.findViewById(R.id.recipes_list);
		waitFor("jane's recipes", () -> list.getCount() == 1);
		assertEquals("Berry Blast Shake", name(0));
		recipes.setCurrentTab(2);
		idle(10);
		list = (ListView) recipes.findViewById(R.id.recipes_list);
		waitFor("jane's favourites", () -> list.getCount() == 1);
		assertEquals("Chocolate Peanut Butter Shake", name(0));
	}
}
