/*
 * Lists every recipe that the recipes controller's getAllRecipes returns. The fragment registers
 * for RECIPES and SEARCH_RECIPES when its view is built and again on each resume. When one of
 * those actions completes, onDone posts updateView to the UI thread. A click opens the details
 * screen with the clicked recipe's ID and the ALL_RECIPES type.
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

public class AllRecipesFragment extends GenericRecipesFragment {
	
	public AllRecipesFragment() {
		super(R.layout.recipe_list_item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_recipes, container, false);
		// Unlike the other list fragments, nothing is fetched here, so the list fills only from
		// actions started elsewhere.
		ChallengeApp.actionController.register(this, Actions.RECIPES, Actions.SEARCH_RECIPES);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ChallengeApp.actionController.register(this, Actions.RECIPES, Actions.SEARCH_RECIPES);
		// A null list means no data has arrived yet, and updateView iterates the list, so it needs
		// it non-null.
		if ( getRecipesList() != null )
			updateView();
	}

	@Override
	public boolean shouldDisplayRecipe(Recipe r) {
		return true; // for all recipes we display them all
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		ChallengeApp.screenManager.showRecipeDetailsScreen(getSherlockActivity(), adapter.getItem(position).getRecipeID(), RecipesController.RecipeType.ALL_RECIPES);		
	}
	
	@Override
	public List<Recipe> getRecipesList() {
		return ChallengeApp.recipesController.getAllRecipes();
	}
	
	@Override
	public void onDone(final ActionController.IAction action, Params bundle) {
		super.onDone(action, bundle);
		getSherlockActivity().runOnUiThread(new Runnable() {
			public void run() {
				updateView();
			}
		});
	}

}
