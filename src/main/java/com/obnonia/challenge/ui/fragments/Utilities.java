package com.obnonia.challenge.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Static helpers for toasts, tab lookup, fade animations, screen metrics, image loading and JSON
 * parsing; only SetTab needs an instance.
 */
public class Utilities {

	public static void toast(Context cont, String message ) {
		Toast.makeText(cont, message, Toast.LENGTH_LONG).show();		
	}
	
	public static Bitmap ScaleBitmap(Bitmap OriginalImage, int NewWidth, int NewHeight) {		
		return Bitmap.createScaledBitmap(OriginalImage, NewWidth, NewHeight, true);		
	}
	
	public static int GetSelectedTabIndex(TabHost host, Context c, int ResID) {
		// The resource lookup runs only when no host is given; if c is not an Activity the cast
		// throws, and if the lookup finds nothing or is skipped, a null host throws here.
		if (c != null && ResID > 0 && host == null) {
			TabHost tabs = (TabHost)((Activity)c).findViewById(ResID);
			if (tabs != null) 
				return tabs.getCurrentTab();	
		}
		
		// Reached with host null when the lookup above found no TabHost, which throws a
		// NullPointerException.
		return host.getCurrentTab();
	}
	
	public static int GetSelectedTabIndex(TabHost host) {
		// Passing -1 skips the resource lookup, so host must be non-null.
		return GetSelectedTabIndex(host, null, -1);
	}
	
	public void SetTab(int index, TabHost host) {
		// An index equal to the child count still passes this check.
		if (index <= host.getChildCount()) {
			host.setCurrentTab(index);
		}
	}
	
	public static Animation GetFadeInAnimation(int FromAlpha, int ToAlpha, int Duration) {
		// Alpha values are ints, so only 0 and 1 give a plain fade; 0 to 1 fades in.
		Animation ani = new AlphaAnimation(FromAlpha, ToAlpha);
		ani.setInterpolator(new DecelerateInterpolator());
		ani.setDuration(Duration);
		return ani;
	}
	
	/**
	 * Accelerates toward the end, unlike the decelerating fade-in above.
	 */
	public static Animation GetFadeOutAnimation(int AlphaFrom, int AlphaTo, int Duration) {
		 AlphaAnimation fadeOut = new AlphaAnimation(AlphaFrom, AlphaTo);
		  fadeOut.setInterpolator(new AccelerateInterpolator());
		  fadeOut.setDuration(Duration);
		  return fadeOut;
	}
	
	public static int GetScreenDensity(Context con) {
        DisplayMetrics metrics = con.getResources().getDisplayMetrics();
        return metrics.densityDpi;
	}
	
	public static void LoadImage(Context con, ImageView imgView, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .cacheOnDisc()
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is configured again on every call with one worker thread, so images load one
		// at a time.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(con)
	    	.threadPoolSize(1)
	    	.build();
		
		imageLoader.init(config);
		imageLoader.displayImage(url, imgView, options);
	}
	
	public static int GetApiLevel() {
        return Build.VERSION.SDK_INT;
	}
	
	/// <summary>
	/// Returns the screen height in pixels
	/// </summary>
	public static int GetScreenHeight(Context con) {
		int ScreenHeight = 0;
        // Both branches read the default display in pixels; level 13 picks the DisplayMetrics
        // path.
        if (GetApiLevel() >= 13) {                  	
        	WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);	        
        	DisplayMetrics dm = new DisplayMetrics();
        	wm.getDefaultDisplay().getMetrics(dm);	        
        	ScreenHeight = dm.heightPixels;      	
        }
        else {                  
        	WindowManager w = ((WindowManager)con.getSystemService(Context.WINDOW_SERVICE));
        	Display display = w.getDefaultDisplay();
            ScreenHeight = display.getHeight();
        }
        
        return ScreenHeight;
	}
	
	public static int GetScreenWidth(Context con) {
		int ScreenWidth = 0;
	    if (GetApiLevel() >= 13) {                      	
	    	WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);	        
	    	DisplayMetrics dm = new DisplayMetrics();
	    	wm.getDefaultDisplay().getMetrics(dm);	        
	    	ScreenWidth = dm.widthPixels;
	    } else {
	        WindowManager w = ((WindowManager)con.getSystemService(Context.WINDOW_SERVICE));
	        Display display = w.getDefaultDisplay();
	        ScreenWidth = display.getWidth();
	    }
	    
	    return ScreenWidth;
	}
	
	public static boolean IsMediaAvailable () {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		// Only a read-write mount counts as available; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;

		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		}
		
		return mExternalStorageAvailable;
	}
	
	public static long GetMaxMemoryMB() {
		// Integer division rounds down, e.g. 200,000,000 bytes gives 190 MB.
		long max = Runtime.getRuntime().maxMemory() /  (1024 * 1024);
		return max;
	}
	
	/**
	 * Single-argument logging does nothing, so the JSON parse errors below are never written.
	 */
	public static void Log(String text) {
	}
	
	public static void Log(String tag, String text) {
		Log.d(tag, text);
	}

	/// <summary>
	/// Returns a JSON object of the specified string of data
	/// or null in case it was not able to parse or create the json object.
	/// </summary>
	public static JSONObject GetJson (String json) {
		JSONObject jObject = null;
		try {
			// Null or malformed input is caught and yields null rather than an exception.
			jObject = new JSONObject(json);
		} catch (Exception ex) {
			Log("Error: Data is not in json format");
		}
		
		return jObject;
	}
	
	/// <summary>
	/// Returns a JSON array of the specified string of data
	/// or null in case it was not able to parse or create the json array.
	/// </summary>
	public static JSONArray GetJsonArray(String json) {
		JSONArray jObject = null;
		try {
			jObject = new JSONArray(json);
		} catch (Exception ex) {
			Log("Error: Data is not in json format");
		}

		return jObject;
	}
	
	/// <summary>
	/// Determine whether the specified json response is a valid api response,
	/// i.e. it is not null and carries no "ExceptionMessage".
	/// </summary>
	public static boolean IsValidHttpResponse (JSONObject rsp) {
		return !(rsp == null || rsp.has("ExceptionMessage"));
	}
	
	/// <summary>
	/// Determine whether the specified json response is a valid api response,
	/// i.e. it parses as a json object that carries no "ExceptionMessage".
	/// </summary>
	public static boolean IsValidHttpResponse (String rsp) {
		// An empty string is rejected before parsing; a non-object string such as an array parses
		// to null and also fails.
		if (rsp == null || rsp.length() <= 0 )
			return false;
	
		JSONObject rspObj = GetJson(rsp);
		return !(rspObj == null || rspObj.has("ExceptionMessage"));
	}
}
