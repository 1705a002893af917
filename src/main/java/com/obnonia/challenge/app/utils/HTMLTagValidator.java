package com.obnonia.challenge.app.utils;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLTagValidator {

	/**
	 * Only text holding an opening tag followed later by a closing tag counts as HTML; a lone
	 * self-closing tag such as a line break does not.
	 */
	private static final String HTML_TAG_PATTERN = ".*\\<[^>]+>.*</[^>]+>.*";

	private static Pattern pattern = Pattern.compile(HTML_TAG_PATTERN, Pattern.DOTALL);
	/**
	 * Shared across calls, so concurrent calls from several threads can overwrite each other's
	 * matcher.
	 */
	private static Matcher matcher;

	/**
	 * Validate HTML tag with regular expression
	 * 
	 * @param text
	 *            text to check for HTML tags
	 * @return true valid HTML tag, false invalid HTML tag
	 */
	private static boolean isValidHTML(final String text) {

		matcher = pattern.matcher(text);
		return matcher.matches();
	}

	/**
	 * Use this method to replace Html.fromHtml().
	 * So if some text contains html text, it would format it accordingly.
	 * @param text text that may contain HTML tags
	 * @return the formatted text, or the text itself if it has no HTML tags
	 */
	public static CharSequence fromHtml(String text) {
		if (isValidHTML(text)) {
			return Html.fromHtml(text);
		}
		return text;
	}
	
}
