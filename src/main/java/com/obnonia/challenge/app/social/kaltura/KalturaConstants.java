/*
 * Builds Kaltura CDN links for playing a video and for its thumbnail from the partner id and an
 * entry id. The CDN host comes from the "challenge.kalturacdn" system property, read once when the
 * class loads. partner_id is read on every call, so it must be set before any URL is built.
 */
package com.obnonia.challenge.app.social.kaltura;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale") public class KalturaConstants {
	public static final String DOMAIN = "http://www.kaltura.com";

	public static int partner_id = 0;
	public static String admin_secret = "YOUR_ADMIN_SECRET";
	public static String user_secret = "YOUR_USER_SECRET";

	/**
	 * The "sp" segment is the partner id followed by "00", so partner 123 gives "/sp/12300".
	 */
	private static final String PLAY_VIDEO_BASE_URL = System.getProperty("challenge.kalturacdn", "http://cdnbakmi.kaltura.com") + "/p/%s/sp/%s00/playManifest/entryId/%s/format/url/protocol/http/a.mp4";
	private static final String THUM_VIDEO_BASE_URL = System.getProperty("challenge.kalturacdn", "http://cdnbakmi.kaltura.com") + "/p/%s/sp/%s00/thumbnail/entry_id/%s/width/%s/height/%s";

	public static String getVidePlayerUrl(String videoId) {
		return String.format(PLAY_VIDEO_BASE_URL, partner_id, partner_id, videoId);
	}

	/**
	 * Width and height fill the last two path segments.
	 */
	public static String getVideThumbnailUrl(String videoId, int w, int h) {
		return String.format(THUM_VIDEO_BASE_URL, partner_id, partner_id, videoId, String.valueOf(w), String.valueOf(h));
	}
}
