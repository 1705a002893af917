package com.obnonia.challenge.app.utils.image;

import android.graphics.Bitmap;

/**
 * A change the image loader applies to a downloaded bitmap before caching it; the loader caches
 * the result apart from the plain image, keyed by the effect's toString().
 */
public interface ImageEffect {

	/**
	 * Returns the changed image; src itself is left as it is.
	 */
	Bitmap apply(Bitmap src);
}
