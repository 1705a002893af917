package com.obnonia.challenge.core.action;

import com.obnonia.challenge.core.request.Params;

/**
 * Receives the status of the actions it is registered for in an ActionController.
 * Every method is called on the thread running the request, which is not the UI thread
 * for async requests.
 */
public interface IActionListener {

	/**
	 * The request started, or (multipart upload) the body progress changed
	 */
	void onProgress(ActionController.IAction action, Params bundle);

	/**
	 * The request succeeded and its content was already processed
	 */
	void onDone(ActionController.IAction action, Params bundle);

	/**
	 * The server answered with an error status; the error object is under "paramError"
	 */
	void onError(ActionController.IAction action, Params bundle);

	/**
	 * No usable answer: connection failure, timeout, abort or a processing failure
	 */
	void onException(ActionController.IAction action, Params bundle);
}
