/*
 * Runs a foreground service that uploads one video file to Kaltura on a background AsyncTask and
 * then sends a CreateChallengeRequest that points at the new media entry. start binds the caller's
 * listener and then launches the service with an intent holding the video path, the challenge as
 * JSON and the i_want_it flag. onStartCommand copies these into fields that the task reads on its
 * worker thread. The task reports States through publishProgress; onProgressUpdate shows each one
 * as a notification and passes it to the bound listener, and onPostExecute picks COMPLETED or
 * ERROR from isUploaded.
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
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.app.requests.v1.CreateChallengeRequest;
import com.obnonia.challenge.app.social.kaltura.KalturaConstants;
import com.obnonia.challenge.app.social.kaltura.UploadToken;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.action.IActionListener;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.core.request.CacheRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestExecutor;
import com.obnonia.challenge.parser.JsonParser;
import com.obnonia.challenge.ui.flow.IntentFactory;

import java.util.Observable;
import java.util.Observer;

/**
 * Uploads a timeline video to Kaltura and creates the video post.
 */
public class TimelineGoPublicVideoUploaderService extends
		BaseUploaderService{

	public static final String EXTRA_VIDEO_PATH = "videopath";
	public static final String EXTRA_CHALLENGE = "challenge";
	public static final String EXTRA_I_WANT_IT = "iwantit";
	private static String TAG = "Timeline Kaltura Uploader";
	/**
	 * Used both for startForeground and for getId, and kept apart from
	 * TimelinePhotoUploaderService's 123457 so the two services never share a notification id.
	 */
	private static int ID = 123458;

	/**
	 * Start TimelineGoPublicVideoUploaderService
	 * 
	 * @param origin
	 * @param outListener
	 * @param challenge
	 * @param videoPath
	 * @param iwantit
	 */
	public static void start(Context origin, UploaderListener outListener,
			Challenge challenge, String videoPath, boolean iwantit) {
		// Binding comes before starting, and BIND_AUTO_CREATE creates the service if needed, so
		// the caller's connection is in place before the upload reports its first state.
		bind(origin, outListener);
		origin.startService(IntentFactory.createTimelineGoPublicVideoUploaderIntent(challenge, videoPath, iwantit));
	}
	
	/**
	 * 
	 * @param origin
	 * @param outListener
	 */
	public static void bind(Context origin, UploaderListener outListener) {
        // Built on the application instance rather than origin, so the intent does not hold the
        // calling context.
        origin.bindService(new Intent(ChallengeApp.INSTANCE,
        		TimelineGoPublicVideoUploaderService.class), outListener.getConnection(),
                Context.BIND_AUTO_CREATE);
	}

	private Challenge challenge;
	private boolean i_want_it;
	private String videoPath;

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
		// Without extras no task is started, but the service still goes to the foreground below
		// and stays sticky.
		if (extra != null) {
			videoPath = extra.getString(EXTRA_VIDEO_PATH);
			challenge = JsonParser.fromJson(Challenge.class, extra.getString(EXTRA_CHALLENGE));
			i_want_it = extra.getBoolean(EXTRA_I_WANT_IT);
			// The fields above must be set before execute, because doInBackground reads challenge
			// and i_want_it from the worker thread; a later start command replaces this reference,
			// so onDestroy cancels only the newest task.
			uploadTask = new UploadDataTask(getApplicationContext(), videoPath);
			uploadTask.execute();
		}

		startForeground(ID, mBuilder.build());

		return START_STICKY;
	}

	private UploadDataTask uploadTask;

	@Override
	public void onDestroy() {
		if ( uploadTask != null ) {
			uploadTask.cancel();
		}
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
	 * Assigned by the task on its worker thread; ks is the session string passed to setSessionId.
	 */
	public KalturaClient client;
	public String ks;

	/**
	 * Upload data task
	 * 
	 */
	private class UploadDataTask extends AsyncTask<Void, States, Void>
			implements Observer {

		/**
		 * Written on the worker thread, both directly and by the CREATE_VIDEO_POST listener, and
		 * read in onPostExecute on the main thread to choose the final state.
		 */
		private boolean isUploaded = false;
		private String path;
		private UploadToken uploadToken;
		/**
		 * Last value reported by the UploadToken; it is still 0 when LOADING_DATA shows the first
		 * notification.
		 */
		private int progress = 0;
		private String message;

		/**
		 * Uploads the video at the given path
		 * 
		 * @param context
		 * @param path
		 */
		public UploadDataTask(Context context, String path) {
			this.path = path;
		}

		/**
		 * The token is null until doInBackground creates it, so an early cancel only stops the
		 * task; otherwise the upload is aborted before the thread is interrupted.
		 */
		public void cancel() {
			if ( uploadToken != null ) {
				uploadToken.abort();
			}
			super.cancel(true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				publishProgress(States.LOADING_DATA);
				
				// create Kaltura configuration
				KalturaConfiguration config = new KalturaConfiguration();
				// Timeout in milliseconds, 55 seconds per call.
				config.setTimeout(55000);
				// The system property "challenge.kaltura" overrides the endpoint; without it the
				// public Kaltura host is used.
				config.setEndpoint(System.getProperty("challenge.kaltura", "https://www.kaltura.com"));
				client = new KalturaClient(config);
				client.setPartnerId(KalturaConstants.partner_id);

				uploadToken = new UploadToken(path, client, 5);
				uploadToken.setStartUpload(true);
				// Each progress value the token reports arrives in update, which republishes it as
				// UPLOADING_DATA.
				uploadToken.addObserver(this);

				// generate session
				ks = client.generateSession(KalturaConstants.admin_secret,
						KalturaConstants.user_secret, KalturaSessionType.USER,
						KalturaConstants.partner_id);
				// Must be set before getMediaService().add, which needs the session.
				client.setSessionId(ks);

				// create media entry
				KalturaMediaEntry entry = new KalturaMediaEntry();
				entry.mediaType = KalturaMediaType.VIDEO;
				entry.description = "";
				entry.tags = "challenge timeline android";
				entry.creatorId = String.valueOf(challenge.getCustomerId());
				// The server creates an empty entry here; the next call uploads the file and
				// attaches it to that entry.
				KalturaMediaEntry newEntry = client.getMediaService().add(entry);

				// upload file
				isUploaded = uploadToken.uploadMediaFileAndAttachToEmptyEntry(TAG, newEntry, path);

				if ( isUploaded ) {
					
					CreateChallengeRequest request = new CreateChallengeRequest(challenge, uploadToken.getNewEntry().id, i_want_it);	
					
					// If the post request ends in onError or onException, isUploaded is reset, so
					// onPostExecute reports ERROR even though the file reached Kaltura.
					actionController.register(new IActionListener() {
						
						@Override
						public void onProgress(ActionController.IAction action, Params bundle) {
						}
						
						@Override
						public void onError(ActionController.IAction action, Params bundle) {
							isUploaded = false;
						}
						
						@Override
						public void onException(ActionController.IAction action, Params bundle) {
							isUploaded = false;
						}
						
						@Override
						public void onDone(ActionController.IAction action, Params bundle) {}}, Actions.CREATE_VIDEO_POST);		
					
					new RequestExecutor(actionController, new CacheRequest()).sync(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = e.getMessage();
				Logger.warn(TAG, message);
				publishProgress(States.NO_CONNECTION);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			// AsyncTask runs this on the main thread and skips it after cancel, so a cancelled
			// upload neither leaves the foreground here nor calls completed.
			TimelineGoPublicVideoUploaderService.this.stopForeground(true);
			if ( !isUploaded ) {
				publishProgress(States.ERROR);
			} else {
				publishProgress(States.COMPLETED);
			}
			completed();
		}

		@Override
		protected void onProgressUpdate(States... progress) {
			// Drops queued updates once the task is cancelled, so no notification appears after
			// onDestroy.
			if ( !isCancelled() ) {
				for ( States state : progress ) {
					switch ( state ) {
					case NO_CONNECTION:
						showNotificationError(getResources().getString(R.string.kt_noconnection));
						break;
					case LOADING_DATA:
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmlsv_yourvideoisuploading), Toast.LENGTH_LONG).show();
						showNotification(getResources().getString(R.string.kt_startingupload), this.progress);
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
					}
					// Every state, including those that only change the notification, goes to the
					// listener when one is set.
					if ( outListener != null ) {
						outListener.notify(state);
					}
				}
			}
		}

		@Override
		public void update(Observable observable, Object data) {
			// The token must pass an Integer; any other type throws a ClassCastException in this
			// cast.
			progress = (Integer) data;
			publishProgress(States.UPLOADING_DATA);
		}

	}

}
