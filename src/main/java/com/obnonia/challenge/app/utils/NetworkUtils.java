package com.obnonia.challenge.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.requests.v1.GetPublicIpAddressRequest;

/**
 * Network state and the device's public IP address, which the enrollment sends with the
 * subscriber's data.
 */
public class NetworkUtils {

	/**
	 * Volatile since the answer is set on the request thread and read from others.
	 */
	private volatile String ipAddress;

	/**
	 * Whether the device has a connected network.
	 */
	@SuppressWarnings("deprecation")
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * Asks for the public IP address in the background; the answer arrives through setIpAddress.
	 */
	public void loadPublicIpAddress() {
		// Each call sends a new request; the older address stays until the answer replaces it.
		ChallengeApp.requestExecutor.forceAsync(new GetPublicIpAddressRequest());
	}

	/**
	 * The last public IP address found, or null.
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
