package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.ui.flow.IntentFactory;

import org.junit.Test;

import java.io.InputStream;

/**
 * The legal documents the code opens (privacy policy, terms, terms of sale) from src/main/assets/www.
 */
public class WebActivityTest extends ServerTest {

	@Test
	public void eachLegalDocumentOpensFromTheAppsAssets() throws Exception {
		for (String page : new String[] { "Enrollment_Privacy_Policy_DE", "Enrollment_Privacy_Policy_NL",
				"TermsAndConditions_Enrol_UK", "TermsAndConditions_Enrol_IE", "TermsAndConditions_Video",
				"termsofsalede", "termsofsalenl" }) {
			String url = "file:///android_asset/www/" + page + ".html";
			WebActivity screen = launch(WebActivity.class, IntentFactory.createHTMLDocumentIntent(url));
			WebView view = (WebView) screen.findViewById(R.id.webView_terms_and_cond);
			assertEquals(url, shadowOf(view).getLastLoadedUrl());
			// Reading the asset directly shows that the file is packaged and starts with '<'. A
			// missing file makes open throw, which fails the test.
			try (InputStream in = screen.getAssets().open("www/" + page + ".html")) {
				assertEquals('<', in.read());
			}
		}
	}
}
