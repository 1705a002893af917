package com.obnonia.challenge.core.request;

import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.logger.Logger;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Base of every HTTP request. Subclasses give the path, method and content type, add their
 * parameters in setup, and turn the answer into T (success) or E (error status).
 * 
 * @param <T> processed content of a successful answer
 * @param <E> error object built from an error answer
 */
public abstract class AbstractHttpRequest<T, E> {

	/**
	 * Key of the upload percent (0..100) in the params of onProgress during a multipart upload
	 */
	public static final String PARAM_PROGRESS = "paramProgress";

	/**
	 * Key of the error object built by processErrorContents in the params of onError
	 */
	public static final String PARAM_ERROR = "paramError";

	/**
	 * Key of the HTTP status of an error answer in the params of onError
	 */
	public static final String PARAM_STATUS_CODE = "paramStatusCode";

	private static final int CONNECTION_TIMEOUT = 30 * 1000;
	private static final int SOCKET_TIMEOUT = 60 * 1000;
	/**
	 * Applied only to POST_MULTIPART; it bounds each wait for data on the socket, not the whole
	 * upload.
	 */
	private static final int MULTIPART_SOCKET_TIMEOUT = 10 * 60 * 1000;

	public enum HttpMethod {
		GET, POST, PUT, POST_MULTIPART
	}

	public enum ContentType {
		FORM, JSON, MULTIPART
	}

	private final ActionController.IAction action;

	/**
	 * Refilled by setup at every execute, so a request executed again rebuilds its parameters from
	 * scratch.
	 */
	private final StringBuilder query = new StringBuilder();
	private final StringBuilder postBody = new StringBuilder();
	private final List<Part> parts = new ArrayList<Part>();
	private final List<String[]> headers = new ArrayList<String[]>();

	/**
	 * Set while the HTTP call runs, so abort from another thread reaches it.
	 */
	private volatile HttpUriRequest current;
	private volatile boolean aborted;

	public AbstractHttpRequest(ActionController.IAction action) {
		this.action = action;
	}

	/**
	 * Called before each execution, with empty parameter buffers. Subclasses call it first
	 * and then add their parameters, parts and headers.
	 */
	protected void setup(Params params) {
	}

	/**
	 * Turns the body of a successful answer into the content
	 */
	protected abstract T processContents(String body, Params extras) throws RequestException;

	/**
	 * Uses the content (also when null) before the listeners get onDone
	 */
	protected abstract void operateWithContent(T content);

	/**
	 * Turns an error answer into the error object passed to onError
	 */
	protected abstract E processErrorContents(int statusCode, Header[] responseHeaders, String body, Params extras)
			throws RequestException;

	protected abstract HttpMethod getMethod();

	protected abstract ContentType getContentType();

	public abstract String getPath();

	/**
	 * Scheme and host the path is appended to; the app's own API unless overridden
	 */
	protected String getDomain() {
		return System.getProperty("challenge.api", "https://api.challenge.example");
	}

	/**
	 * Adds an encoded query parameter followed by '&'
	 */
	protected void addParameter(String key, String value) {
		addParameter(key, value, true, true);
	}

	/**
	 * Adds an encoded query parameter; amper tells whether '&' follows it
	 */
	protected void addParameter(String key, String value, boolean amper) {
		addParameter(key, value, amper, true);
	}

	/**
	 * Adds a query parameter; amper tells whether '&' follows it, encode whether the value is
	 * URL-encoded (UTF-8)
	 */
	protected void addParameter(String key, String value, boolean amper, boolean encode) {
		append(query, key, value, amper, encode);
	}

	/**
	 * Adds an encoded form body parameter followed by '&'
	 */
	protected void addPostParameter(String key, String value) {
		addPostParameter(key, value, true, true);
	}

	/**
	 * Adds a form body parameter; amper tells whether '&' follows it, encode whether the value
	 * is URL-encoded (UTF-8)
	 */
	protected void addPostParameter(String key, String value, boolean amper, boolean encode) {
		append(postBody, key, value, amper, encode);
	}

	/**
	 * Appends text to the body as it is: no encoding, no separator
	 */
	protected void appendPostParam(String raw) {
		if (raw != null) {
			postBody.append(raw);
		}
	}

	/**
	 * Adds a part to the body of a POST_MULTIPART request
	 */
	protected void addPart(Part part) {
		parts.add(part);
	}

	/**
	 * Adds a header to the request
	 */
	protected void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/**
	 * Aborts the request: the running HTTP call, or the execution when it starts
	 */
	public void abort() {
		// Set first, so an execution still building its request stops before sending.
		aborted = true;
		// Read once into a local, since execute may clear current at the same time.
		HttpUriRequest request = current;
		if (request != null) {
			request.abort();
		}
	}

	private static void append(StringBuilder sb, String key, String value, boolean amper, boolean encode) {
		if (value == null) {
			// A null value is sent as an empty one, "key=".
			value = "";
		}
		if (encode) {
			try {
				// e.g. "a b&c" becomes "a+b%26c"; the key is never encoded.
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this is not reached.
				throw new IllegalStateException(e);
			}
		}
		sb.append(key).append('=').append(value);
		if (amper) {
			sb.append('&');
		}
	}

	/**
	 * Executes the request on the calling thread and reports its status to the listeners of
	 * the action. With useCache a cached GET result is used instead of the server.
	 * 
	 * @return the content, or null unless the request succeeded
	 */
	@SuppressWarnings("unchecked")
	T execute(ActionController actionController, CacheRequest cache, boolean useCache) {
		Params extras = new Params();
		// Reported before setup, so listeners hear of the request even if building it fails.
		actionController.setActionStatus(action, ActionController.State.IN_PROGRESS, extras);

		ActionController.State state;
		T content = null;
		DefaultHttpClient client = null;
		try {
			query.setLength(0);
			postBody.setLength(0);
			parts.clear();
			headers.clear();
			setup(extras);

			HttpMethod method = getMethod();
			String url = buildUrl();
			// The key holds the whole url with its query; the same parameters in another order are
			// another entry.
			String cacheKey = method.name() + " " + url;

			// Only GETs read the cache, and only when the caller asks; a null from the cache
			// counts as a miss.
			Object cached = method == HttpMethod.GET && useCache ? cache.get(cacheKey) : null;
			if (cached != null) {
				// T is erased, so this cast checks nothing; a wrong type fails only where the
				// content is used.
				content = (T) cached;
				// Cached content still goes through operateWithContent, so its side effects happen
				// either way.
				operateWithContent(content);
				state = ActionController.State.DONE;
			} else {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParams,
						method == HttpMethod.POST_MULTIPART ? MULTIPART_SOCKET_TIMEOUT : SOCKET_TIMEOUT);
				// A fresh client per call; finally shuts its connections down.
				client = new DefaultHttpClient(httpParams);

				HttpUriRequest request = buildRequest(method, url, actionController, extras);
				// Published before the aborted check: an abort after the check aborts the request
				// itself, one before it is caught here.
				current = request;
				if (aborted) {
					throw new IOException("Request aborted");
				}
				HttpResponse response = client.execute(request);
				int status = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// A missing entity reads as an empty body, so the processing methods always get a
				// string.
				String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");

				// Only 2xx is success; every other status goes to processErrorContents.
				if (status >= 200 && status < 300) {
					content = processContents(body, extras);
					operateWithContent(content);
					// Only GET answers are cached, and only after operateWithContent returned
					// without throwing.
					if (method == HttpMethod.GET) {
						cache.put(cacheKey, content);
					}
					state = ActionController.State.DONE;
				} else {
					// Put before processErrorContents runs, so it can read the status from extras.
					extras.putInt(PARAM_STATUS_CODE, status);
					E error = processErrorContents(status, response.getAllHeaders(), body, extras);
					extras.put(PARAM_ERROR, error);
					state = ActionController.State.ERROR;
				}
			}
		} catch (Exception e) {
			Logger.error(getClass().getSimpleName() + ": " + e);
			content = null;
			state = ActionController.State.EXCEPTION;
		} finally {
			current = null;
			if (client != null) {
				// Releases the connections on failure and abort too.
				client.getConnectionManager().shutdown();
			}
		}

		// The final status goes out after cleanup, on the calling thread.
		actionController.setActionStatus(action, state, extras);
		return state == ActionController.State.DONE ? content : null;
	}

	private String buildUrl() {
		String url = getDomain() + getPath();
		if (query.length() > 0) {
			// Joined with '&' when the path already has a query.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return url;
	}

	private HttpUriRequest buildRequest(HttpMethod method, String url, ActionController actionController, Params extras)
			throws IOException {
		HttpUriRequest request;
		if (method == HttpMethod.GET) {
			request = new HttpGet(url);
		} else {
			// POST and POST_MULTIPART both use HttpPost; only PUT differs.
			HttpEntityEnclosingRequestBase withBody = method == HttpMethod.PUT ? new HttpPut(url) : new HttpPost(url);
			if (method == HttpMethod.POST_MULTIPART) {
				withBody.setEntity(new MultipartEntity(parts.toArray(new Part[parts.size()]), actionController, extras));
			} else {
				// The method, not getContentType, picks multipart; the content type only sets the
				// header of this string body, anything but JSON as form-urlencoded.
				StringEntity entity = new StringEntity(postBody.toString(), "UTF-8");
				entity.setContentType(getContentType() == ContentType.JSON ? "application/json"
						: "application/x-www-form-urlencoded");
				withBody.setEntity(entity);
			}
			request = withBody;
		}
		// Subclass headers are added after it, next to it rather than in its place.
		request.addHeader("Accept", "application/json");
		for (String[] header : headers) {
			request.addHeader(header[0], header[1]);
		}
		return request;
	}

	/**
	 * Multipart body written from commons-httpclient parts, reporting the percent sent through
	 * onProgress
	 */
	private class MultipartEntity extends AbstractHttpEntity {

		private final Part[] parts;
		private final byte[] boundary;
		private final long length;
		private final ActionController actionController;
		private final Params extras;

		MultipartEntity(Part[] parts, ActionController actionController, Params extras) throws IOException {
			this.parts = parts;
			this.actionController = actionController;
			this.extras = extras;
			this.boundary = newBoundary();
			// The total length is computed up front from the parts and the boundary, so
			// getContentLength can report it before writing.
			this.length = Part.getLengthOfParts(parts, boundary);
			setContentType("multipart/form-data; boundary=" + new String(boundary, "US-ASCII"));
		}

		@Override
		public boolean isRepeatable() {
			return true;
		}

		@Override
		public long getContentLength() {
			return length;
		}

		@Override
		public InputStream getContent() {
			throw new UnsupportedOperationException("Multipart body is only written");
		}

		@Override
		public boolean isStreaming() {
			return false;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			Part.sendParts(new FilterOutputStream(out) {
				private long sent;
				// Starts at -1 so the first write always reports, even at 0%.
				private int percent = -1;

				@Override
				public void write(int b) throws IOException {
					out.write(b);
					sent(1);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					sent(len);
				}

				private void sent(int count) {
					sent += count;
					// A zero length reports no progress at all.
					if (length > 0) {
						// e.g. 512 of 2048 bytes gives 25; min caps it at 100 if more is written
						// than the computed length.
						int now = (int) Math.min(100, sent * 100 / length);
						// Reported only when the whole percent changes, so the body causes at most
						// 101 reports.
						if (now != percent) {
							percent = now;
							extras.putInt(PARAM_PROGRESS, now);
							// Reported on the thread writing the body, with the same extras the
							// final status later carries.
							actionController.setActionStatus(action, ActionController.State.IN_PROGRESS, extras);
						}
					}
				}
			}, parts, boundary);
		}
	}

	private static byte[] newBoundary() {
		// Every character is ASCII, so each fits one byte and the US-ASCII header string matches
		// the bytes.
		String chars = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		SecureRandom random = new SecureRandom();
		// 32 random characters make a match with the body content unlikely.
		byte[] boundary = new byte[32];
		for (int i = 0; i < boundary.length; i++) {
			boundary[i] = (byte) chars.charAt(random.nextInt(chars.length()));
		}
		return boundary;
	}
}
