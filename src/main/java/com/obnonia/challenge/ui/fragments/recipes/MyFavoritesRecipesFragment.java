/*
 * Shows the user's favorite recipes. Building the view registers for GET_MY_FAVORITES_RECIPES and
 * asks the recipes controller to retrieve them, and onDone redraws the list on the UI thread once
 * that action completes. On resume the fragment registers again and redraws at once if the
 * controller already holds a list. A click opens the details screen with the recipe's ID and the
 * MY_FAVORITES type.
 */
package com.obnonia.challenge.ui.fragments.recipes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.controllers.RecipesController;
import com.obnonia.challenge.app.model.recipes.Recipe;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;

import java.util.List;

public class MyFavoritesRecipesFragment extends GenericRecipesFragment {

	public MyFavoritesRecipesFragment() {
		super(R.layout.recipe_list_item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_favorites_recipes, container, false);
		ChallengeApp.actionController.register(this, Actions.GET_MY_FAVORITES_RECIPES);
		// Registering before the retrieval starts lets its completion reach onDone.
		ChallengeApp.recipesController.retrieveMyFavoritesRecipes();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ChallengeApp.actionController.register(this, Actions.GET_MY_FAVORITES_RECIPES);
		if ( getRecipesList() != null )
			updateView();
	}

	@Override
	public boolean shouldDisplayRecipe(Recipe r) {
		return true; // for my favorites we display them all
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		ChallengeApp.screenManager.showRecipeDetailsScreen(getSherlockActivity(), adapter.getItem(position).getRecipeID(), RecipesController.RecipeType.MY_FAVORITES);		
	}

	@Override
	public List<Recipe> getRecipesList() {
		return ChallengeApp.recipesController.getMyFavoritesRecipes();
	}
	
	@Override
	public void onDone(final ActionController.IAction action, Params bundle) {
		super.onDone(action, bundle);
		// updateView changes the adapter and views, which must happen on the UI thread whatever
		// thread delivered onDone.
		getSherlockActivity().runOnUiThread(new Runnable() {
			public void run() {
				updateView();
			}
		});
	}

}
