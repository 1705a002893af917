package com.obnonia.challenge.ui.fragments;

import java.io.Writer;

/**
 * Base of JSONStringer: the writer the JSON text goes to and the writing mode, 'i' before anything
 * was written and 'd' once the text is complete.
 */
public class JSONWriter {

	/**
	 * Protected, so JSONStringer can move it from 'i' to 'd'.
	 */
	protected char mode;

	/** Where the text goes. */
	protected Writer writer;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}
}
