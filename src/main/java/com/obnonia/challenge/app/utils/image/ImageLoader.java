package com.obnonia.challenge.app.utils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.obnonia.challenge.core.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads images in the background and keeps them in a bounded memory cache by url. A caller
 * asks for an image with a listener: a cached image comes back at once, otherwise null comes
 * back, the image is downloaded and the listener is told by url when the cache has it. The
 * listeners are called on the download threads, not on the UI thread.
 */
public class ImageLoader {

	/**
	 * Told about the images a caller asked for.
	 */
	public interface IImageCompletionListener {

		/**
		 * The image of the url is in the cache now (a failed download leaves the fallback
		 * image there).
		 */
		void imageDownloaded(String url);

		/**
		 * The image of the url could not be had, not even the fallback.
		 */
		void imageNotDownloaded(String url);

		/**
		 * No download is left.
		 */
		void imageDownloaderIsIdle();
	}

	/**
	 * At most three downloads run at once; further ones wait in the executor's queue.
	 */
	private static final int THREADS = 3;
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private final Resources resources;
	private final LruCache<String, Bitmap> cache;
	private final ExecutorService executor;
	/** Listeners waiting for each cache key being downloaded. */
	private final Map<String, List<IImageCompletionListener>> pending = new HashMap<String, List<IImageCompletionListener>>();
	/** Longest side an image is decoded to, so full photos fit in memory. */
	private final int maxSide;

	public ImageLoader(Context context) {
		this.resources = context.getResources();
		// An eighth of the heap, measured in bytes of the bitmaps.
		int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		this.cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sized in bytes to match the byte limit; an image larger than the whole cache is
				// evicted as soon as it is put.
				return value.getByteCount();
			}
		};
		this.executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "ImageLoader");
				// Daemon threads don't keep the process's JVM alive.
				thread.setDaemon(true);
				return thread;
			}
		});
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The longer screen side bounds both sides, so rotating the device doesn't change the
		// decode size.
		this.maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * The cached image of the url, or null; never downloads.
	 */
	public Bitmap getImage(String url) {
		return url != null ? cache.get(url) : null;
	}

	/**
	 * The cached image of the url; when it is not cached yet returns null and downloads it, then
	 * tells the listener. The drawable stands in for an empty url and for a failed download.
	 */
	public Bitmap getImage(String url, IImageCompletionListener listener, int defaultDrawableResId) {
		return getImage(url, listener, defaultDrawableResId, null);
	}

	/**
	 * Same as {@link #getImage(String, IImageCompletionListener, int)}, with the effect applied to
	 * the image (and to the fallback) before it is cached.
	 */
	public Bitmap getImage(final String url, IImageCompletionListener listener, final int defaultDrawableResId,
			final ImageEffect effect) {
		// An empty url starts no download and tells no listener; the fallback comes back at once.
		if (url == null || url.length() == 0) {
			return getDefault(defaultDrawableResId, effect);
		}
		// e.g. "a.jpg" with RoundedEffect.get(8) is keyed "a.jpg#rounded:8".
		final String key = key(url, effect);
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		// Only the first caller for a key starts a download; later callers join its listeners, so
		// one key is fetched once at a time. A listener already waiting is not added twice.
		synchronized (pending) {
			List<IImageCompletionListener> listeners = pending.get(key);
			boolean started = listeners != null;
			if (!started) {
				listeners = new ArrayList<IImageCompletionListener>();
				pending.put(key, listeners);
			}
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
			if (started) {
				return null;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				load(url, key, defaultDrawableResId, effect);
			}
		});
		return null;
	}

	private static String key(String url, ImageEffect effect) {
		return effect == null ? url : url + "#" + effect;
	}

	/**
	 * Downloads one image into the cache and tells the listeners waiting for it.
	 */
	private void load(String url, String key, int defaultDrawableResId, ImageEffect effect) {
		Bitmap bitmap = null;
		try {
			bitmap = download(url);
			if (bitmap != null && effect != null) {
				bitmap = effect.apply(bitmap);
			}
		} catch (Exception e) {
			Logger.info("Image not downloaded: " + url + " " + e.getMessage());
		} catch (OutOfMemoryError e) {
			Logger.info("Image too large: " + url);
		}
		if (bitmap == null) {
			bitmap = getDefault(defaultDrawableResId, effect);
		}
		// Cached before the listeners are told, so their getImage call finds it.
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
		List<IImageCompletionListener> listeners;
		boolean idle;
		synchronized (pending) {
			// Removed under the lock, so callers from now on see the cached image or start a fresh
			// download.
			listeners = pending.remove(key);
			// Decided under the same lock, so only the last download to finish reports idle, and
			// only to its own listeners.
			idle = pending.isEmpty();
		}
		for (IImageCompletionListener listener : listeners) {
			if (bitmap != null) {
				listener.imageDownloaded(url);
			} else {
				listener.imageNotDownloaded(url);
			}
		}
		if (idle) {
			for (IImageCompletionListener listener : listeners) {
				listener.imageDownloaderIsIdle();
			}
		}
	}

	/**
	 * Reads the url and decodes it, scaled down by powers of two until it fits the screen.
	 */
	private Bitmap download(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		byte[] data;
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			data = out.toByteArray();
		} finally {
			in.close();
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Reads only the size; no pixels are allocated.
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the sample size while the halved image would still reach maxSide, e.g. a
		// 4000x3000 photo on a 1920 screen: 4000/2 = 2000 ≥ 1920 gives 2, then 4000/4 = 1000 and
		// 3000/4 = 750 stop it, decoding 2000x1500. Data that is not an image has no size and
		// skips the loop.
		while (maxSide > 0 && (bounds.outWidth / (options.inSampleSize * 2) >= maxSide
				|| bounds.outHeight / (options.inSampleSize * 2) >= maxSide)) {
			options.inSampleSize *= 2;
		}
		// Null for data that is not an image; load then uses the fallback.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * The drawable as a bitmap, with the effect applied; cached like the downloaded images.
	 */
	@SuppressWarnings("deprecation")
	private Bitmap getDefault(int resId, ImageEffect effect) {
		// 0 is never a valid resource id, so it means no fallback.
		if (resId == 0) {
			return null;
		}
		// The "res:" prefix keeps resource keys apart from url keys.
		String key = key("res:" + resId, effect);
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			Drawable drawable = resources.getDrawable(resId);
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// Drawables without an intrinsic size report -1; at least one pixel keeps
				// createBitmap from failing.
				int width = Math.max(drawable.getIntrinsicWidth(), 1);
				int height = Math.max(drawable.getIntrinsicHeight(), 1);
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			}
			if (bitmap != null && effect != null) {
				bitmap = effect.apply(bitmap);
			}
		} catch (Resources.NotFoundException e) {
			Logger.info("No fallback image " + resId);
			return null;
		}
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
		return bitmap;
	}
}
