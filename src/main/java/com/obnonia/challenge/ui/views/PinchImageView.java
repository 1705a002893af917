package com.obnonia.challenge.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image inside itself, zooms it with a two-finger pinch (up to
 * MAX_ZOOM times the fitted size) and pans the zoomed image with one finger, through its image
 * matrix.
 */
public class PinchImageView extends ImageView {

	/**
	 * Relative to fitScale, not to the image's own size.
	 */
	private static final float MAX_ZOOM = 4f;

	private ScaleGestureDetector scaleDetector;
	/**
	 * Scale at which the image fits the view; zooming never goes below it.
	 */
	private float fitScale;
	/**
	 * Last touch position in view coordinates, the base of the next pan step.
	 */
	private float lastX, lastY;

	public PinchImageView(Context context) {
		super(context);
		init(context);
	}

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getCurrentScale();
				float factor = detector.getScaleFactor();
				// The factor is bounded so the scale stays between the fitted size and MAX_ZOOM
				// times it.
				if (scale * factor < fitScale) {
					factor = fitScale / scale;
				} else if (scale * factor > fitScale * MAX_ZOOM) {
					factor = fitScale * MAX_ZOOM / scale;
				}
				// A copy: changing the matrix that getImageMatrix returns in place would leave
				// setImageMatrix seeing no change.
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(keepInView(matrix));
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to fit the view and centres it. Waits for an image and a laid-out view.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float imageWidth = drawable.getIntrinsicWidth();
		float imageHeight = drawable.getIntrinsicHeight();
		// The smaller ratio shows the whole image. A 1000x500 image in a 500x500 view gets 0.5, is
		// 500x250 and is moved down 125.
		fitScale = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
		Matrix matrix = new Matrix();
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - imageWidth * fitScale) / 2f, (getHeight() - imageHeight * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	private float getCurrentScale() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		// Holds because the matrix only ever gets an equal scale on both axes and translations,
		// never rotation or skew.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Moves the image so that it covers the view where it is larger than the view and is centred
	 * where it is smaller.
	 */
	private Matrix keepInView(Matrix matrix) {
		// Callers ensure an image is set: onTouchEvent returns early without one, and onScale
		// comes only from touches.
		Drawable drawable = getDrawable();
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(bounds);
		float dx = 0, dy = 0;
		// When the image is narrower than the view it is centred. When wider, any gap at the left
		// or right edge is closed.
		if (bounds.width() <= getWidth()) {
			dx = (getWidth() - bounds.width()) / 2f - bounds.left;
		} else if (bounds.left > 0) {
			dx = -bounds.left;
		} else if (bounds.right < getWidth()) {
			dx = getWidth() - bounds.right;
		}
		if (bounds.height() <= getHeight()) {
			dy = (getHeight() - bounds.height()) / 2f - bounds.top;
		} else if (bounds.top > 0) {
			dy = -bounds.top;
		} else if (bounds.bottom < getHeight()) {
			dy = getHeight() - bounds.bottom;
		}
		matrix.postTranslate(dx, dy);
		return matrix;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an image there is nothing to zoom or pan.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// The detector is given every event, also while panning, so it sees each finger go down.
		scaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Panning goes on from the finger that stays, without a jump.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is for one finger outside a pinch. The last position is updated in any case,
			// so panning after a pinch starts without a jump.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(keepInView(matrix));
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
