/*
 * Checks that fromHtml turns markup spread over two lines into plain text, dropping the tags and
 * turning the newline into a space, as HTML whitespace rules do.
 */
package com.obnonia.challenge.app.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HTMLTagValidatorTest {

	@Test
	public void markupOverSeveralLinesIsFormatted() {
		assertEquals("bold text", HTMLTagValidator.fromHtml("<b>bold</b>\ntext").toString());
	}
}
