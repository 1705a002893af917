/*
 * Runs a foreground service that posts one photo, with caption, post date, active flag and
 * customer id, through a PostPhotoRequest started with forceAsync, and shows the outcome in a
 * notification. start reads the current user's customer id and puts all values into the start
 * intent. onStartCommand registers the service for CREATE_PHOTO_POST before the request is sent,
 * so it receives that action's callbacks. onProgress updates the progress notification; onDone,
 * onError and onException each unregister, leave the foreground, show a final notification and
 * call completed, unless isCanceled is true.
 */
package com.obnonia.challenge.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.requests.v1.PostPhotoRequest;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.action.IActionListener;
import com.obnonia.challenge.core.request.AbstractHttpRequest;
import com.obnonia.challenge.core.request.CacheRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestExecutor;
import com.obnonia.challenge.ui.flow.IntentFactory;

import java.util.Date;

/**
 * 
 * Timeline Photo TmlsUploader
 *
 */
public class TimelinePhotoUploaderService extends
		BaseUploaderService implements IActionListener {
	
	public static final String EXTRA_PHOTO_PATH = "photopath";
	public static final String EXTRA_CUSTOMERID = "customerid";
	public static final String EXTRA_CAPTION = "caption";
	public static final String EXTRA_ACTIVE = "active";
	public static final String EXTRA_POST_DATE = "postdate";
	/**
	 * Notification id, also returned by getId; different from the video uploader's 123458.
	 */
	private static int ID = 123457;

	/**
	 * Start TimelinePhotoUploaderService
	 * 
	 * @param origin
	 * @param photoPath
	 * @param caption
	 * @param postDate
	 * @param active
	 */
	public static void start(Context origin, String photoPath, String caption, Date postDate, int active) {
		// Read at call time on the caller's thread, so a logged-in user must exist before start is
		// called.
		int userId = ChallengeApp.userController.getUser().getCustomerId();
		origin.startService(IntentFactory.createTimelinePhotoUploaderIntent(photoPath, caption, userId, postDate, active));
	}
	
	private String photoPath;
	private String caption;
	private int customerid;
	private int active;
	private Date postDate;

	/**
	 * on start command
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// restarted by the system after its process was killed: the upload went with it
			stopSelf(startId);
			// Not sticky here, so the system does not keep restarting the service with another
			// null intent.
			return START_NOT_STICKY;
		}
		Bundle extra = intent.getExtras();
		if (extra != null) {
			photoPath = extra.getString(EXTRA_PHOTO_PATH);
			customerid = extra.getInt(EXTRA_CUSTOMERID);
			caption = extra.getString(EXTRA_CAPTION);
			// Bundle has no Date getter, so the generic get is cast; the extra must hold a Date or
			// be absent.
			postDate = (Date)extra.get(EXTRA_POST_DATE);
			active = extra.getInt(EXTRA_ACTIVE);
			
			// Registered before the request is sent, so no callback for this action is missed.
			actionController.register(this, Actions.CREATE_PHOTO_POST);
			
			// Kept in fields so onDestroy can abort this request through the same executor.
			httpRequest = new PostPhotoRequest(customerid, postDate, active, photoPath, caption);
			
			executor = new RequestExecutor(actionController, new CacheRequest());
			executor.forceAsync(httpRequest);	
			
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmlsp_yourphotoisuploading), Toast.LENGTH_LONG).show();
		}
		
		// Called even when there were no extras, so the notification still appears.
		startForeground(ID, mBuilder.build());

		return START_STICKY;
	}

	@Override
	protected int getId() {
		return ID;
	}
	
	@Override
	protected Intent getNotificationIntent() {
		return IntentFactory.createTimeLineIntent();
	}
	
	@Override
	public void onDestroy() {
		// no request yet when a restart stopped the service at once
		if ( !completed && executor != null ) {
			executor.abortAsync(httpRequest);
		}
		super.onDestroy();
	}
	
	private AbstractHttpRequest<?,?> httpRequest;
	private RequestExecutor executor;
	
	@Override
	public void onDone(ActionController.IAction action, Params bundle) {
		if ( !isCanceled() ) {
			actionController.unregister(this);
			
			stopForeground(true);
			showNotificationComplete(getResources().getString(R.string.tmlsp_photosubmitted));
			completed();
		}
	}

	@Override
	public void onProgress(ActionController.IAction action, Params bundle) {
		if ( !isCanceled() ) {
			// Falls back to 0 when the bundle carries no progress value.
			showNotification(getResources().getString(R.string.tmlsp_uploading), bundle.getInt(AbstractHttpRequest.PARAM_PROGRESS, 0));
		}
	}

	@Override
	public void onError(ActionController.IAction action, Params bundle) {
		if ( !isCanceled() ) {
			// Unregistering first stops further callbacks for this action from reaching the
			// service; onException below ends the same way.
			actionController.unregister(this);
			
			stopForeground(true);
			showNotificationError(getResources().getString(R.string.tmlsp_anerrorocurred));
			completed();
		}
	}

	@Override
	public void onException(ActionController.IAction action, Params bundle) {
		if ( !isCanceled() ) {
			actionController.unregister(this);
			
			stopForeground(true);
			showNotificationError(getResources().getString(R.string.tmlsp_anerrorocurred));
			completed();
		}
		
	}
	
}
