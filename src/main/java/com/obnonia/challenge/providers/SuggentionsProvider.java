/*
 * Keeps recent search queries as suggestions, set up in the constructor.
 */
package com.obnonia.challenge.providers;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Used for searchable categories
 */
public class SuggentionsProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = SuggentionsProvider.class.getName();
	/**
	 * Query-only mode stores each query's text without a second line.
	 */
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SuggentionsProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
