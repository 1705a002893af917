/*
 * Shows one photo, named by URL in the PHOTO_URL extra, in a pinch view. A spinner stays visible
 * until the image loader has the bitmap.
 */
package com.obnonia.challenge.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.ui.views.PinchImageView;

public class PhotoViewerActivity extends BaseActivity implements
		ImageLoader.IImageCompletionListener {
	
	private PinchImageView imageView;
	private String photoUrl;
	private ProgressBar progressBar;

	public static final String PHOTO_URL = "photo_url";

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_photoviewer);
		imageView = (PinchImageView) findViewById(R.id.photoviewer_photo);
		progressBar = (ProgressBar) findViewById(R.id.photoviewer_progress);
		photoUrl = (String) getIntent().getExtras().get(PHOTO_URL);
		updateView();
	}
	
	private void updateView() {

		// Passing this registers for imageDownloaded. A null or recycled result shows the spinner
		// and leaves the photo to that callback.
		final Bitmap b = ChallengeApp.imageLoader.getImage(photoUrl, this,
				R.drawable.nopic_generic);

		if (b == null || b.isRecycled()) {
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			imageView.setImageBitmap(b);

			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on every resume, so a bitmap recycled while paused is fetched again; on first
		// start it runs right after onCreate's call.
		updateView();
	}

	@Override
	public void imageDownloaded(final String imageUrl) {
		// The callback may come off the UI thread, so the views are changed inside runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				imageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				imageView.setImageBitmap(ChallengeApp.imageLoader.getImage(imageUrl));
			}
		});
		
	}

	@Override
	public void imageNotDownloaded(String imageUrl) {
	}

	@Override
	public void imageDownloaderIsIdle() {		
	}	
}
