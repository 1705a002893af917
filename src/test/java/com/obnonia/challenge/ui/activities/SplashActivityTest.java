/*
 * Checks that the first launch of the splash screen leads to the login screen and that the splash
 * finishes itself.
 */
package com.obnonia.challenge.ui.activities;

import static org.junit.Assert.assertTrue;

import com.obnonia.challenge.ServerTest;

import org.junit.Test;

public class SplashActivityTest extends ServerTest {

	@Test
	public void firstStartGoesFromTheSplashToTheLoginScreen() {
		SplashActivity splash = launch(SplashActivity.class);
		assertTrue(follow(splash) instanceof LoginActivity);
		assertTrue(splash.isFinishing());
	}
}
