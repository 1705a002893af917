/*
 * Stores recent search queries as suggestions, configured once in the constructor.
 */
package com.obnonia.challenge.providers;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Used to search searchable recipes
 */
public class RecipesSuggentionsProvider extends SearchRecentSuggestionsProvider {
	/**
	 * Authority is the fully qualified class name.
	 */
	public final static String AUTHORITY = RecipesSuggentionsProvider.class.getName();
	public final static int MODE = DATABASE_MODE_QUERIES;

	public RecipesSuggentionsProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
