package com.obnonia.challenge.app.utils;

import static org.junit.Assert.assertNull;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void updatingTheLanguageWhenNoneIsStoredKeepsNone() {
		ChallengeApp.userController.setUser(new User());
		// With no language stored, updating must not write one taken from the fresh User.
		ChallengeApp.storage.updateLanguage();
		assertNull(ChallengeApp.storage.restoreLanguage());
	}
}
