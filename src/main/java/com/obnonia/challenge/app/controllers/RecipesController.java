/*
 * Holds three recipe lists (all recipes or search results, favourites and the user's own) together
 * with the last search text. The retrieve and search methods send requests through
 * ChallengeApp.requestExecutor.async, and only the setters store the lists. getRecipeById picks
 * one of the lists by the position number that RecipeType carries.
 */
package com.obnonia.challenge.app.controllers;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.recipes.Recipe;
import com.obnonia.challenge.parser.JsonObject;

import java.util.List;

@JsonObject("RecipesController")
public class RecipesController extends BaseController {

	/**
	 * The positions match the switch cases in getRecipeById, so a RecipeType's getPos() selects
	 * its list there.
	 */
	public static enum RecipeType {
		ALL_RECIPES(0),
		MY_FAVORITES(1),
		MY_RECIPES(2);
		
		private int pos;
		
		private RecipeType(int pos) {
			this.pos = pos;
		}

		public int getPos() {
			return pos;
		}
	}
	
	private List<Recipe> allRecipes;
	private List<Recipe> myFavoritesRecipes;
	private List<Recipe> myRecipes;
	private String lastSearch = null;

	public List<Recipe> getAllRecipes() {
		return allRecipes;
	}

	public void setAllRecipes(List<Recipe> allRecipes) {
		this.allRecipes = allRecipes;
	}
	
	public List<Recipe> getMyFavoritesRecipes() {
		return myFavoritesRecipes;
	}

	public void setMyFavoritesRecipes(List<Recipe> myFavoritesRecipes) {
		this.myFavoritesRecipes = myFavoritesRecipes;
	}

	public List<Recipe> getMyRecipes() {
		return myRecipes;
	}

	public void setMyRecipes(List<Recipe> myRecipes) {
		this.myRecipes = myRecipes;
	}
	
	public void searchRecipes(String queryString) {
		// The query is stored before sending, so getLastSearch reports it even before any results
		// are set.
		lastSearch = queryString;
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory.buildSearchRecipesRequest(queryString));
	}

	public void retrieveAllRecipes() {
		// Builds the same search request with a null query and leaves lastSearch as it was.
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory.buildSearchRecipesRequest(null));
	}
	
	public void retrieveMyFavoritesRecipes() {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory.buildGetMyFavoritesRecipesRequest(customerId));
	}

	public void retrieveMyRecipes() {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory.buildGetMyRecipesRequest(customerId));
	}

	public void clear() {
		allRecipes = null;
		myFavoritesRecipes = null;
		myRecipes = null;
		lastSearch = null;
	}
	
	public Recipe getRecipeById(int recipeId, int pos) {
		List<Recipe> list;
		switch(pos) {
		case 0: list = allRecipes; break;
		case 1: list = myFavoritesRecipes; break;
		case 2: list = myRecipes; break;
		// Any other position, for example 7, falls back to allRecipes.
		default:
			list = allRecipes; break;
		}
		
		if (list != null) {
			for(Recipe r : list) {
				// Returns the first recipe with that id, or null if the list is not loaded or has
				// no match.
				if (r.getRecipeID() == recipeId) {
					return r;
				}
			}
		}
		return null;
	}
	
	public void clearAllRecipesSearchResult() {
		// Only allRecipes is dropped; lastSearch is kept.
		if (allRecipes != null) {
			allRecipes = null;
		}
	}

	public String getLastSearch() {
		return lastSearch;
	}
}
