package com.obnonia.challenge.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obnonia.challenge.R;
import com.obnonia.challenge.core.action.ActionController;

/**
 * Base class for the upload services implementation
 */
public abstract class BaseUploaderService extends Service {

	public static enum States {
		BINDED, LOADING_DATA, NO_CONNECTION, ERROR, UPLOADING_DATA, COMPLETED, UNBINDED;

		/**
		 * Maps an ordinal back to a constant, so reordering the constants changes the mapping. An
		 * out-of-range value throws ArrayIndexOutOfBoundsException.
		 */
		public static States intToEnum(int value) {
			return States.class.getEnumConstants()[value];
		}
	}

	public class UploaderBinder extends Binder {

		/**
		 * Returns the instance of the UploaderService
		 * 
		 * @return the associated UploaderService instance
		 */
		public BaseUploaderService getService() {
			return BaseUploaderService.this;
		}

	}

	public static interface UploaderListener {
		public void notify(States state);

		public ServiceConnection getConnection();
	}

	/**
	 * Manages the async execution of actions by calling the proper
	 * {@link ActionRequest}.
	 * If the method needs to be accessed by external callers it is declared
	 * public.
	 */
	protected ActionController actionController = new ActionController();
	/**
	 * Notification builder
	 */
	protected NotificationCompat.Builder mBuilder;

	protected NotificationManager mNotifyManager;

	/**
	 * flag to know if it was canceled and not to show the notification of
	 * error, just handle that here
	 */
	protected boolean isCanceled = false;
	/**
	 * flag to know if it was completed, do not show the canceled error after
	 * uploading
	 */
	protected boolean completed = false;

	/**
	 * Listener interested in receiving the events
	 */
	protected UploaderListener outListener;

	/**
	 * @return the outListener
	 */
	public UploaderListener getOutListener() {
		return outListener;
	}

	/**
	 * Sets the listener to receive the events from this service
	 * 
	 * @param outListener
	 *            the outListener to set
	 */
	public void setOutListener(UploaderListener outListener) {
		this.outListener = outListener;
	}

	/**
	 * Class for clients to access.
	 */
	private final IBinder binder = new UploaderBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * stops the service and process
	 */
	protected void completed() {
		// Set before stopSelf so that onDestroy sees a finished upload and leaves the final
		// notification alone.
		this.completed = true;
		super.stopSelf();
	};

	@Override
	public void onDestroy() {
		// An unfinished upload that reaches destroy counts as cancelled: its notification is
		// removed and the foreground state dropped.
		if (!completed) {
			this.isCanceled = true;
			mNotifyManager.cancel(getId());
			this.stopForeground(true);
		}
		super.onDestroy();
	}

	/**
	 * Subclasses overriding this must call through, because every notification method and
	 * onDestroy use mNotifyManager and mBuilder.
	 */
	@Override
	public void onCreate() {
		// We get hold of the NotificationManager, as we have to inform the user
		// about the progress happening in the background
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		// we want to process the upload in background, using notifications
		// the page will be used to inform about progress
		mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0,
				getNotificationIntent(), PendingIntent.FLAG_UPDATE_CURRENT));
		mBuilder.setSmallIcon(R.drawable.actionbaricon);
	}

	protected abstract int getId();

	protected abstract Intent getNotificationIntent();

	public void showNotification(String message, int progress) {
		mBuilder.setContentTitle(getResources().getString(R.string.sc_videoupload));
		mBuilder.setContentText(message);
		// Progress is a percentage out of 100, so progress 40 fills 40% of the bar.
		mBuilder.setProgress(100, progress, false);
		// Reusing getId() keeps one notification, updated in place on each call.
		startForeground(getId(), mBuilder.build());
	}

	public void showNotificationError(String message) {
		mBuilder.setContentTitle(getResources().getString(R.string.sc_uploaderror));
		mBuilder.setContentText(message);
		// Removes the progress bar
		mBuilder.setProgress(0, 0, false);
		// Posted with notify rather than as the foreground notification, so it can remain after
		// stopForeground(true).
		mNotifyManager.notify(getId(), mBuilder.build());
	}

	public void showNotificationComplete(String message) {
		mBuilder.setContentTitle(getResources().getString(R.string.sc_uploadsuccessful));
		mBuilder.setContentText(message);
		// Removes the progress bar
		mBuilder.setProgress(0, 0, false);
		mNotifyManager.notify(getId(), mBuilder.build());
	}

	/**
	 * @return the isCanceled
	 */
	public boolean isCanceled() {
		return isCanceled;
	}

}
