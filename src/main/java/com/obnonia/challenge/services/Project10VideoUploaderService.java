package com.obnonia.challenge.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.kaltura.client.KalturaClient;
import com.kaltura.client.KalturaConfiguration;
import com.kaltura.client.enums.KalturaMediaType;
import com.kaltura.client.enums.KalturaSessionType;
import com.kaltura.client.types.KalturaMediaEntry;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.project10.Project10Step;
import com.obnonia.challenge.app.requests.v1.SubmitProjectTenVideoIdRequest;
import com.obnonia.challenge.app.social.kaltura.KalturaConstants;
import com.obnonia.challenge.app.social.kaltura.UploadToken;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.ActionController.IAction;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.action.IActionListener;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.core.request.CacheRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestExecutor;
import com.obnonia.challenge.ui.flow.IntentFactory;

import java.util.Observable;
import java.util.Observer;

/**
 * Uploads the video to kaltura servers in order to have the video
 * accessible through the web
 */
public class Project10VideoUploaderService extends BaseUploaderService {

	private static String TAG = "Project10 Kaltura Uploader";
	/**
	 * Used both as the notification id and as the foreground id, and returned by getId.
	 */
	private static int ID = 123456;
	public final static String EXTRA_VIDEO_PATH = "videopath";
	public final static String EXTRA_STEP = "step";
	public final static String EXTRA_CUSTOMERID = "customerid";
	public String ks;
	public KalturaClient client;
	private String videoPath;
	private Project10Step step;
	private int customerId;

	private UploadDataTask uploadTask;

	public static void start(Context origin, UploaderListener outListener, String path,
			String step, int customerId) {
		// Clears any stored video to commit before binding and starting a new upload.
		ChallengeApp.storage.cleanProject10VideoToCommit();
		bind(origin, outListener);
		origin.startService(IntentFactory.createProject10VideoUploaderIntent(path, step,
				customerId));
	}

	public static void bind(Context origin, UploaderListener outListener) {
		origin.bindService(
				new Intent(ChallengeApp.INSTANCE, Project10VideoUploaderService.class),
				outListener.getConnection(), Context.BIND_AUTO_CREATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// restarted by the system after its process was killed: the upload went with it
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		Bundle extra = intent.getExtras();
		if (extra != null) {
			this.videoPath = extra.getString(EXTRA_VIDEO_PATH);
			// Throws NullPointerException if the step extra is missing and
			// IllegalArgumentException if it names no Project10Step constant.
			this.step = Enum.valueOf(Project10Step.class, extra.getString(EXTRA_STEP));
			this.customerId = extra.getInt(EXTRA_CUSTOMERID);
			uploadTask = new UploadDataTask(getApplicationContext(), videoPath);
			uploadTask.execute();
		}
		// This runs even without extras; the service then goes foreground with the builder from
		// onCreate and no upload starts.
		startForeground(ID, mBuilder.build());
		// A sticky restart arrives with a null intent, which the check above stops.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (uploadTask != null) {
			// Aborts the token and cancels the task before the base class marks the unfinished
			// upload as cancelled.
			uploadTask.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected int getId() {
		return ID;
	}

	private class UploadDataTask extends AsyncTask<Void, States, Void> implements Observer {
		private boolean isUploaded = false;
		private String message;
		private int progress = 0;
		private String path;
		private UploadToken uploadToken;

		public UploadDataTask(Context aContext, String path) {
			this.path = path;
		}

		public void cancel() {
			// the token only exists once the background work has started
			if (uploadToken != null) {
				uploadToken.abort();
			}
			// With cancel(true) the worker thread is interrupted and onPostExecute is skipped, so
			// completed() is not called.
			super.cancel(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				publishProgress(States.LOADING_DATA);
				// This is the client that will be used to retrieve the session
				// and perform the upload
				KalturaConfiguration config = new KalturaConfiguration();
				config.setTimeout(55000);
				// The endpoint can be overridden with the challenge.kaltura system property.
				config.setEndpoint(System.getProperty("challenge.kaltura", "https://www.kaltura.com")); // The host that
				// will be used for
				// performing the
				// upload
				client = new KalturaClient(config);
				client.setPartnerId(KalturaConstants.partner_id);// Partner id
				// that will be
				// used for
				// populating the
				// content
				// make sure we store the right reference of the tokenizer for
				// the notifications
				uploadToken = new UploadToken(path, client, 5);
				// Start the upload
				uploadToken.setStartUpload(true);
				// This is the class that will report the current status of the
				// upload
				uploadToken.addObserver(this);
				// Here we get the required "key" used to "access" kaltura
				// content on a specific user space
				ks = client.generateSession(KalturaConstants.admin_secret,
						KalturaConstants.user_secret, KalturaSessionType.USER,
						KalturaConstants.partner_id);
				// We set the kaltura user for the upload
				client.setSessionId(ks);
				// that will hold all the info of the upload
				KalturaMediaEntry entry = new KalturaMediaEntry();
				// the specific named media will be uploaded
				entry.mediaType = KalturaMediaType.VIDEO;
				// A step outside these four leaves entry.name at its default.
				switch (step) {
				case i_want_it:
					entry.name = getResources().getString(R.string.p10_iwantitvideoname);
					break;
				case i_lost_it:
					entry.name = getResources().getString(R.string.p10_ilostitvideoname);
					break;
				case i_lost_it_again:
					entry.name = getResources().getString(R.string.p10_ilostitagainvideoname);
					break;
				case i_built_it:
					entry.name = getResources().getString(R.string.p10_ibuiltvideoname);
					break;
				}
				entry.description = "";
				entry.tags = "android";
				entry.creatorId = String.valueOf(customerId);
				// Creates an empty media entry; the file is uploaded and attached to it next.
				KalturaMediaEntry newEntry = client.getMediaService().add(entry);
				isUploaded = uploadToken.uploadMediaFileAndAttachToEmptyEntry(TAG, newEntry,
						path);
				// The entry id and step name are sent to the server only after a successful
				// upload.
				if (isUploaded) {
					// this will save the video id on the server
					SubmitProjectTenVideoIdRequest r = new SubmitProjectTenVideoIdRequest(
							customerId, uploadToken.getNewEntry().id, step.toString());
					// Registered before the request so that an error or exception can reset
					// isUploaded before onPostExecute reads it.
					actionController.register(new IActionListener() {

						@Override
						public void onProgress(IAction action, Params bundle) {
						}

						@Override
						public void onException(IAction action, Params bundle) {
							isUploaded = false;
						}

						@Override
						public void onError(IAction action, Params bundle) {
							isUploaded = false;
						}

						@Override
						public void onDone(IAction action, Params bundle) {
						}
					}, Actions.SUBMIT_PROJECT_10_ID);
					new RequestExecutor(actionController,
							new CacheRequest()).sync(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.message = e.getMessage();
				Logger.warn(TAG, this.message);
				// Any exception is reported as NO_CONNECTION. If it came before the upload
				// succeeded, onPostExecute also reports ERROR.
				publishProgress(States.NO_CONNECTION);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// stopForeground(true) removes the notification with this id; the final state is then
			// posted again through notify.
			stopForeground(true);
			if (!isUploaded) {
				publishProgress(States.ERROR);
			} else {
				publishProgress(States.COMPLETED);
			}
			// Marks completion so that onDestroy keeps the final notification instead of treating
			// the stop as a cancel.
			Project10VideoUploaderService.this.completed();
		}

		@Override
		protected void onProgressUpdate(States... progress) {
			if (!isCancelled()) {
				for (States state : progress) {
					switch (state) {
					case LOADING_DATA:
						showNotification(getResources().getString(R.string.kt_startingupload),
								this.progress);
						break;
					case NO_CONNECTION:
						showNotificationError(getResources().getString(R.string.kt_noconnection));
						break;
					case ERROR:
						showNotificationError(getResources()
								.getString(R.string.kt_anerrorocurred));
						break;
					case UPLOADING_DATA:
						showNotification(getResources().getString(R.string.kt_uploading),
								this.progress);
						break;
					case COMPLETED:
						showNotificationComplete(getResources().getString(
								R.string.kt_yourvideohasbeensubmitted));
						break;
					}
					// The listener is optional; every state, including ERROR and COMPLETED, is
					// forwarded when one is set.
					if (outListener != null)
						outListener.notify(state);
				}
			}
		}

		@Override
		public void update(Observable observable, Object data) {
			// The token reports progress as an Integer, which feeds the 0–100 bar in
			// showNotification.
			this.progress = (Integer) data;
			publishProgress(States.UPLOADING_DATA);
		}
	}

	@Override
	protected Intent getNotificationIntent() {
		return IntentFactory.createProject10Intent();
	}
}
