package com.obnonia.challenge.app.social;

import android.content.Context;

/**
 * Implemented by callers of the social clients so they can obtain a Context.
 */
public interface ISocial {
	/**
	 * Context of the activity using the social clients.
	 */
	public Context getContext();
}
