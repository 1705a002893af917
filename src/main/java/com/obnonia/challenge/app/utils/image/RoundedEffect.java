package com.obnonia.challenge.app.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.SparseArray;

/**
 * Rounds the corners of an image with a radius in pixels, as used for the people thumbnails.
 */
public class RoundedEffect implements ImageEffect {

	/**
	 * Guarded by the synchronized get, since SparseArray is not thread-safe.
	 */
	private static final SparseArray<RoundedEffect> EFFECTS = new SparseArray<RoundedEffect>();

	private final int radius;

	private RoundedEffect(int radius) {
		this.radius = radius;
	}

	/**
	 * The effect for a corner radius in pixels; one instance is kept per radius.
	 */
	public static synchronized RoundedEffect get(int radius) {
		RoundedEffect effect = EFFECTS.get(radius);
		if (effect == null) {
			effect = new RoundedEffect(radius);
			EFFECTS.put(radius, effect);
		}
		return effect;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader paints src's pixels only inside the rounded rectangle; the corners of the new
		// ARGB_8888 bitmap stay transparent.
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
		return output;
	}

	@Override
	public String toString() {
		// Part of the image cache key, so it must differ for every radius.
		return "rounded:" + radius;
	}
}
