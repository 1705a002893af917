/*
 * Shows the recipes belonging to the user. Building the view registers for GET_MY_RECIPES and
 * starts retrieveMyRecipes, and onDone redraws on the UI thread when that action completes. On
 * resume the fragment registers again and redraws at once if the controller already holds a list.
 * A click opens the details screen with the MY_RECIPES type.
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

public class MyRecipesFragment extends GenericRecipesFragment {

	public MyRecipesFragment() {
		super(R.layout.recipe_list_item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_recipes, container, false);
		ChallengeApp.actionController.register(this, Actions.GET_MY_RECIPES);
		// The fetch starts on each view creation, so coming back after the view was destroyed
		// fetches again.
		ChallengeApp.recipesController.retrieveMyRecipes();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ChallengeApp.actionController.register(this, Actions.GET_MY_RECIPES);
		if ( getRecipesList() != null )
			updateView();
	}

	@Override
	public boolean shouldDisplayRecipe(Recipe r) {
		return true; // for my recipes we display them all
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes the adapter, which holds only the rows that passed shouldDisplayRecipe,
		// so the item is taken from the adapter rather than from getRecipesList().
		ChallengeApp.screenManager.showRecipeDetailsScreen(getSherlockActivity(), adapter.getItem(position).getRecipeID(), RecipesController.RecipeType.MY_RECIPES);		
	}

	@Override
	public List<Recipe> getRecipesList() {
		return ChallengeApp.recipesController.getMyRecipes();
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
