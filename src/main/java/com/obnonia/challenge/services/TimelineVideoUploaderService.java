/*
 * Uploads a video file to a media service as a foreground service, then posts it to the app's own
 * backend. start reads the current user's customer id and sends all values as intent extras.
 * onStartCommand copies the extras into fields, builds an UploadDataTask and enters the foreground
 * with the base class's notification. The task opens a client session, creates an empty media
 * entry, uploads the file into it and, on success, sends a PostVideoRequest carrying the new entry
 * id. Each state goes through onProgressUpdate to the notification and outListener, and
 * onPostExecute reports the final state before calling completed().
 */
package com.obnonia.challenge.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.kaltura.client.KalturaClient;
import com.kaltura.client.KalturaConfiguration;
import com.kaltura.client.enums.KalturaMediaType;
import com.kaltura.client.enums.KalturaSessionType;
import com.kaltura.client.types.KalturaMediaEntry;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.requests.v1.PostVideoRequest;
import com.obnonia.challenge.app.social.kaltura.KalturaConstants;
import com.obnonia.challenge.app.social.kaltura.UploadToken;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.action.IActionListener;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.core.request.CacheRequest;
import com.obnonia.challenge.core.request.RequestExecutor;
import com.obnonia.challenge.ui.flow.IntentFactory;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class TimelineVideoUploaderService extends BaseUploaderService{

	private static String TAG = "Timeline Kaltura Uploader";
	/**
	 * Notification id given to startForeground and returned by getId, so both refer to the same
	 * notification.
	 */
	private static int ID = 123458;
	public static final String EXTRA_VIDEO_PATH = "videopath";
	public static final String EXTRA_CUSTOMERID = "customerid";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_POST_DATE = "postdate";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_ACTIVE = "active";
	private UploadDataTask uploadTask;
	private String videoPath;
	private int customerId;
	private String description;	
	private String name;
	private Date postDate;
	private int active;
	/**
	 * Both are assigned on the task's background thread for each upload, and a later start
	 * replaces them.
	 */
	public String ks;
	public KalturaClient client;

	public static void start(Context origin, String videoPath, String name, String description, Date postDate, int active){
		// A logged-in user must exist here, since getUser()'s result is dereferenced; the caller
		// does not pass the customer id.
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		Intent service = IntentFactory.createTimelineVideoUploaderIntent(videoPath, name, description, customerId, postDate, active);
		origin.startService(service);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		if(intent == null){
			// restarted by the system after its process was killed: the upload went with it
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		Bundle extra = intent.getExtras();

		if(extra != null){
			videoPath = extra.getString(EXTRA_VIDEO_PATH);
			customerId = extra.getInt(EXTRA_CUSTOMERID);
			description = extra.getString(EXTRA_DESCRIPTION);
			name = extra.getString(EXTRA_NAME);
			postDate = (Date) extra.get(EXTRA_POST_DATE);
			active = extra.getInt(EXTRA_ACTIVE);
			// Each start makes a new task and overwrites uploadTask. An earlier task keeps running
			// with its own copied values, but onDestroy cancels only the latest one.
			uploadTask = new UploadDataTask(getApplicationContext(), videoPath);
			uploadTask.execute();
		}

		// Foreground is entered even when the intent carries no extras, so such a start still
		// shows the notification.
		startForeground(ID, mBuilder.build());

		// START_STICKY lets the system restart the service after its process dies; that restart
		// brings the null intent handled above.
		return START_STICKY;
	}

	@Override
	public void onDestroy(){
		if(uploadTask != null)
			uploadTask.cancel();
		super.onDestroy();
	}

	@Override
	protected int getId() {
		return ID;
	}

	@Override
	protected Intent getNotificationIntent() {
		return IntentFactory.createTimeLineIntent();
	}

	/**
	 * Runs one upload: background work in doInBackground, States published to the UI thread, and
	 * progress values received from UploadToken as an Observer.
	 */
	private class UploadDataTask extends AsyncTask<Void, States, Void> implements Observer{
		private String path;
		// This start's values, taken when the task is made: a later start overwrites the service's.
		private final int customerId = TimelineVideoUploaderService.this.customerId;
		private final String description = TimelineVideoUploaderService.this.description;
		private final String name = TimelineVideoUploaderService.this.name;
		private final Date postDate = TimelineVideoUploaderService.this.postDate;
		private final int active = TimelineVideoUploaderService.this.active;
		private UploadToken uploadToken;
		private boolean isUploaded = false;
		/**
		 * Last value received in update, shown with the LOADING_DATA and UPLOADING_DATA
		 * notifications.
		 */
		private int progress = 0;
		private String message;

		public UploadDataTask(Context context, String path){
			this.path = path;
		}

		/**
		 * Aborts the transfer through the token, then cancels with interruption, so AsyncTask
		 * skips onPostExecute and onProgressUpdate drops any queued states.
		 */
		public void cancel(){
			// the token only exists once the background work has started
			if(uploadToken != null)
				uploadToken.abort();
			super.cancel(true);
		}

		@Override
		protected Void doInBackground(Void... params){
			try{
				publishProgress(States.LOADING_DATA);

				KalturaConfiguration config = new KalturaConfiguration();
				config.setTimeout(55000);
				// The challenge.kaltura system property can override the endpoint; otherwise the
				// public service address is used.
				config.setEndpoint(System.getProperty("challenge.kaltura", "https://www.kaltura.com"));

				client = new KalturaClient(config);
				client.setPartnerId(KalturaConstants.partner_id);

				// The observer is attached before any upload runs, so every progress change from
				// the token reaches update.
				uploadToken = new UploadToken(path, client, 5);
				uploadToken.setStartUpload(true);
				uploadToken.addObserver(this);

				// The session is set on the client before any service call, because the media add
				// below needs it.
				ks = client.generateSession(KalturaConstants.admin_secret, KalturaConstants.user_secret, KalturaSessionType.USER, KalturaConstants.partner_id);
				client.setSessionId(ks);

				KalturaMediaEntry entry = new KalturaMediaEntry();
				entry.mediaType = KalturaMediaType.VIDEO;
				entry.description = description;
				entry.tags = "challenge timeline android";
				entry.creatorId = String.valueOf(customerId);

				// add creates the entry on the server without media; the returned entry, with its
				// server id, is what the file is attached to next.
				KalturaMediaEntry newEntry = client.getMediaService().add(entry);

				// True only when the file was uploaded and attached. False skips the backend post
				// and leads onPostExecute to publish ERROR.
				isUploaded = uploadToken.uploadMediaFileAndAttachToEmptyEntry(TAG, newEntry, path);

				if(isUploaded){
					// The post names the video by the id of the entry the token holds after
					// attaching, together with this start's copied values.
					PostVideoRequest r = new PostVideoRequest(customerId, postDate, uploadToken.getNewEntry().id, name, description, active);

					// The listener turns a failed backend post into a failed upload by clearing
					// isUploaded, which onPostExecute reads to choose between ERROR and COMPLETED.
					actionController.register(new IActionListener() {
						@Override
						public void onProgress(ActionController.IAction action, com.obnonia.challenge.core.request.Params bundle) {}

						@Override
						public void onException(ActionController.IAction action, com.obnonia.challenge.core.request.Params bundle) {
							isUploaded = false;
						}

						@Override
						public void onError(ActionController.IAction action, com.obnonia.challenge.core.request.Params bundle) {
							isUploaded = false;		
						}

						@Override
						public void onDone(ActionController.IAction action, com.obnonia.challenge.core.request.Params bundle) {}
					}, Actions.CREATE_VIDEO_POST);
					new RequestExecutor(actionController, new CacheRequest()).sync(r);
				}

			} catch (Exception e) {
				// Any failure from session to post lands here and publishes NO_CONNECTION. If it
				// happened before isUploaded became true, onPostExecute then adds ERROR; an
				// exception during the backend post leaves the flag true and ends in COMPLETED.
				e.printStackTrace();
				message = e.getMessage();
				Logger.warn(TAG, message);
				publishProgress(States.NO_CONNECTION);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param){
			// Leaves the foreground and removes its notification before the final state is
			// published.
			stopForeground(true);
			// publishProgress from here still goes through onProgressUpdate, so the final state
			// reaches the notification and outListener like any other state.
			if(!isUploaded)
				publishProgress(States.ERROR);
			else
				publishProgress(States.COMPLETED);
			// Only the latest start's task stops the service: stopping it earlier would cancel
			// that upload in onDestroy.
			if(uploadTask == this)
				completed();
		}

		@Override
		protected void onProgressUpdate(States... progress){
			if(isCancelled()) return;
			else{
				// Several states in one call are handled in order, and each is forwarded to
				// outListener after its notification is shown.
				for(States p:progress){
					switch (p) {
						case LOADING_DATA:
							// LOADING_DATA also shows a toast; for a new task progress is still 0
							// here.
							Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmlsv_yourvideoisuploading), Toast.LENGTH_LONG);
							toast.show();
							showNotification(getResources().getString(R.string.kt_startingupload), this.progress);
							break;
						case NO_CONNECTION:
							showNotificationError(getResources().getString(R.string.kt_noconnection));
							break;
						case ERROR:
							showNotificationError(getResources().getString(R.string.kt_anerrorocurred));
							break;
						case UPLOADING_DATA:
							showNotification(getResources().getString(R.string.kt_uploading), this.progress);
							break;
						case COMPLETED:
							showNotificationComplete(getResources().getString(R.string.kt_yourvideohasbeensubmitted));
							break;
						default:
							break;
					}

					if(outListener != null)
						outListener.notify(p);
				}
			}
		}

		@Override
		public void update(Observable observable, Object data) {
			// The token must pass an Integer, or this cast throws ClassCastException.
			// publishProgress then hands UPLOADING_DATA to onProgressUpdate on the UI thread,
			// which reads the value stored here.
			progress = (Integer)data;
			publishProgress(States.UPLOADING_DATA);
		}
	}

}
