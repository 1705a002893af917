/*
 * Drives a minimal AbstractHttpRequest subclass through RequestExecutor against a local JDK
 * HttpServer and records which callbacks the ActionController delivers. Each test builds a
 * TestRequest whose setup callback adds query parameters, post fields or parts, runs it sync,
 * async or forceAsync, then checks the recorded call sequence and what the server received. The
 * /ok handler counts hits and logs method, raw query, body and Content-Type into seen; /fail
 * answers 400 with an error body. The recorder must be pointed at the current request before
 * execution, because onDone reads that request's content.
 */
package com.obnonia.challenge.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnonia.challenge.app.errors.ChallengeError;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.action.IActionListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractHttpRequestTest {

	private HttpServer server;
	private String domain;
	/**
	 * One entry per /ok request, in the form "METHOD rawQuery body contentType"; a copy-on-write
	 * list because the server thread writes it and the test thread reads it.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<String>();
	/**
	 * Counts requests that reached /ok, which is how the cache test tells cached answers from
	 * fresh ones.
	 */
	private final AtomicInteger hits = new AtomicInteger();

	private final ActionController controller = new ActionController();
	/**
	 * The executor and the requests share this controller, so the recorder registered on it in
	 * startServer receives every callback.
	 */
	private final RequestExecutor executor = new RequestExecutor(controller, new CacheRequest());
	private final Recorder recorder = new Recorder();

	/**
	 * Request whose parameters are added by the test; the content is the body
	 */
	private static class TestRequest extends AbstractHttpRequest<String, ChallengeError> {
		/**
		 * Lets a test add parameters, post fields or parts while the request runs its setup.
		 */
		interface Setup {
			void add(TestRequest request);
		}

		private final String domain;
		private final String path;
		private final HttpMethod method;
		private final ContentType contentType;
		private final Setup setup;
		/**
		 * Written by operateWithContent on the request's worker thread and read by the recorder or
		 * the test, hence volatile.
		 */
		private volatile String operated;

		TestRequest(String domain, String path, HttpMethod method, ContentType contentType, Setup setup) {
			super(Actions.PRODUCTS);
			this.domain = domain;
			this.path = path;
			this.method = method;
			this.contentType = contentType;
			this.setup = setup;
		}

		/**
		 * The base setup runs first, then the test's callback, so test parameters are added on top
		 * of whatever the base class prepares; a null callback adds nothing.
		 */
		@Override
		protected void setup(Params params) {
			super.setup(params);
			if (setup != null) {
				setup.add(this);
			}
		}

		/**
		 * Passes the body through unchanged, so the content the tests compare is exactly the
		 * server's JSON text.
		 */
		@Override
		protected String processContents(String body, Params extras) {
			return body;
		}

		@Override
		protected void operateWithContent(String content) {
			operated = content;
		}

		/**
		 * The error test expects the resulting object to report 101 and Bad login, values found
		 * only in the body, not the HTTP status 400.
		 */
		@Override
		protected ChallengeError processErrorContents(int statusCode, Header[] responseHeaders, String body, Params extras) {
			return new ChallengeError(statusCode, body);
		}

		@Override
		protected HttpMethod getMethod() {
			return method;
		}

		@Override
		protected ContentType getContentType() {
			return contentType;
		}

		@Override
		public String getPath() {
			return path;
		}

		@Override
		protected String getDomain() {
			return domain;
		}
	}

	/**
	 * Records the calls it gets; done counts down on the terminal call
	 */
	private static class Recorder implements IActionListener {
		/**
		 * Callback names in arrival order; a progress entry carries its percent when the bundle
		 * has one, for example "progress 100".
		 */
		final List<String> calls = new CopyOnWriteArrayList<String>();
		/**
		 * Released by the first done, error or exception call; await blocks on it.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		volatile Params last;
		volatile Thread thread;
		volatile TestRequest request;
		/**
		 * The request's content as seen at the moment onDone ran, which proves operateWithContent
		 * happened before the listener was told.
		 */
		volatile String operatedAtDone;

		public void onProgress(ActionController.IAction action, Params bundle) {
			// A bundle without PARAM_PROGRESS is the start notification and is logged as a bare
			// "progress"; with it, the percent is appended.
			calls.add(bundle.get(AbstractHttpRequest.PARAM_PROGRESS) == null ? "progress"
					: "progress " + bundle.getInt(AbstractHttpRequest.PARAM_PROGRESS, 0));
		}

		public void onDone(ActionController.IAction action, Params bundle) {
			// The test must set request before executing, or this dereference throws a
			// NullPointerException.
			operatedAtDone = request.operated;
			end("done", bundle);
		}

		public void onError(ActionController.IAction action, Params bundle) {
			end("error", bundle);
		}

		public void onException(ActionController.IAction action, Params bundle) {
			end("exception", bundle);
		}

		private void end(String call, Params bundle) {
			calls.add(call);
			last = bundle;
			// Keeps the delivering thread so the async test can check that callbacks arrive off
			// the test thread.
			thread = Thread.currentThread();
			done.countDown();
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ok", exchange -> {
			hits.incrementAndGet();
			// Logs method, raw query (null when there is none), body decoded as UTF-8, and the
			// first Content-Type header (null when absent), separated by single spaces; the tests
			// compare against this exact format.
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = "{\"v\":\"hello\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/fail", exchange -> {
			// Message says Wrong but statusMessage says Bad login, and the test expects Bad login,
			// so the array-valued fields are the ones that reach the error.
			byte[] body = "{\"Message\":\"Wrong\",\"StatusCode\":101,\"statusCode\":[101],\"statusMessage\":[\"Bad login\"]}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(400, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		domain = "http://127.0.0.1:" + server.getAddress().getPort();
		// Registers the recorder for PRODUCTS, the action every TestRequest is built with.
		controller.register(recorder, Actions.PRODUCTS, Actions.PRODUCTS);
	}

	@After
	public void stopServer() {
		// A zero delay stops the server at once rather than waiting on open exchanges.
		server.stop(0);
	}

	/**
	 * Also points the recorder at the new request, which onDone needs.
	 */
	private TestRequest request(String path, AbstractHttpRequest.HttpMethod method, AbstractHttpRequest.ContentType type,
			TestRequest.Setup setup) {
		TestRequest request = new TestRequest(domain, path, method, type, setup);
		recorder.request = request;
		return request;
	}

	private void await() throws InterruptedException {
		// Fails the test if no terminal callback arrives within ten seconds instead of letting it
		// hang.
		assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void asyncGivesProgressThenDoneAfterOperateWithContent() throws Exception {
		// The callbacks come later on another thread, so the test must await before asserting.
		executor.async(request("/ok", AbstractHttpRequest.HttpMethod.GET, AbstractHttpRequest.ContentType.JSON, null));
		await();

		// A plain JSON GET gives a single bare progress before done, with no percent entries.
		assertEquals(List.of("progress", "done"), recorder.calls);
		assertEquals("{\"v\":\"hello\"}", recorder.operatedAtDone);
		assertNotSame(Thread.currentThread(), recorder.thread);
	}

	@Test
	public void errorStatusGivesOnErrorWithErrorObject() throws Exception {
		executor.forceAsync(request("/fail", AbstractHttpRequest.HttpMethod.POST, AbstractHttpRequest.ContentType.FORM, null));
		await();

		assertEquals(List.of("progress", "error"), recorder.calls);
		// The error object is read from the terminal bundle under the key paramError.
		ChallengeError error = (ChallengeError) recorder.last.get("paramError");
		assertEquals(101, error.getStatusCode());
		assertEquals("Bad login", error.getMessage());
	}

	@Test
	public void closedPortGivesOnException() throws Exception {
		// Binding port 0 and closing the socket right away leaves a port that is very likely free,
		// so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		TestRequest request = new TestRequest("http://127.0.0.1:" + port, "/ok", AbstractHttpRequest.HttpMethod.GET,
				AbstractHttpRequest.ContentType.JSON, null);
		recorder.request = request;

		// sync returns only after the callbacks ran, so the assertion below needs no await.
		executor.sync(request);

		// A connection failure ends in exception, not error, after the start notification.
		assertEquals(List.of("progress", "exception"), recorder.calls);
	}

	@Test
	public void queryParametersAreEncodedAndJoinedByTheAmperFlag() throws Exception {
		executor.sync(request("/ok", AbstractHttpRequest.HttpMethod.GET, AbstractHttpRequest.ContentType.FORM, r -> {
			r.addParameter("q", "a b&c");
			r.addParameter("lang", "ES-MX", false);
		}));

		// The record shows a+b%26c for a b&c, pairs joined by an ampersand, an empty body (hence
		// the two spaces), and a null Content-Type for this GET.
		assertEquals("GET q=a+b%26c&lang=ES-MX  null", seen.get(0));
	}

	@Test
	public void postParametersAreEncodedAndRawTextAppendedVerbatim() throws Exception {
		executor.sync(request("/ok", AbstractHttpRequest.HttpMethod.PUT, AbstractHttpRequest.ContentType.FORM, r -> {
			// A null value is expected to go out as an empty value, name=.
			r.addPostParameter("name", null);
			// The value is encoded as UTF-8, so ü becomes %C3%BC and the space becomes a plus.
			r.addPostParameter("text", "ü x");
			// Appended as is; its trailing ampersand is the only separator before the next field
			// in the expected body.
			r.appendPostParam("Weight=80&Height=1.8&");
			// a%20b arrives unchanged, so with these flags the value is not encoded again.
			r.addPostParameter("raw", "a%20b", true, false);
			// p&w d arrives as p%26w+d, so with these flags the value is encoded.
			r.addPostParameter("Password", "p&w d", false, true);
		}));

		// The query is null because the fields travel in the body, sent with the form-urlencoded
		// content type.
		assertEquals("PUT null name=&text=%C3%BC+x&Weight=80&Height=1.8&raw=a%20b&Password=p%26w+d "
				+ "application/x-www-form-urlencoded", seen.get(0));
	}

	@Test
	public void multipartUploadReportsItsPercent() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		// 100000 zero bytes give the multipart body real length for the progress percentages to
		// track.
		Files.write(photo.toPath(), new byte[100000]);
		executor.sync(request("/ok", AbstractHttpRequest.HttpMethod.POST_MULTIPART, AbstractHttpRequest.ContentType.MULTIPART, r -> {
			r.addPart(new StringPart("caption", "hi"));
			try {
				r.addPart(new FilePart("userfile", photo));
			} catch (FileNotFoundException e) {
				throw new AssertionError(e);
			}
		}));

		assertEquals("progress", recorder.calls.get(0));
		// Only the ends of the sequence are checked: the bare start first, then 100 percent just
		// before done; the entries in between depend on how the body is written.
		assertEquals("progress 100", recorder.calls.get(recorder.calls.size() - 2));
		assertEquals("done", recorder.calls.get(recorder.calls.size() - 1));
		assertTrue(seen.get(0).contains("name=\"caption\""));
		// No query string is sent, and the body opens with the multipart boundary.
		assertTrue(seen.get(0).startsWith("POST null --"));
		assertTrue(seen.get(0).contains(" multipart/form-data; boundary="));
	}

	@Test
	public void onlyGetResultsComeFromTheCache() throws Exception {
		// A fresh cache shared by all four executions below, separate from the executor's own
		// cache.
		CacheRequest cache = new CacheRequest();
		TestRequest get = null;
		for (int i = 0; i < 2; i++) {
			get = request("/ok", AbstractHttpRequest.HttpMethod.GET, AbstractHttpRequest.ContentType.JSON, null);
			get.execute(controller, cache, true);
			request("/ok", AbstractHttpRequest.HttpMethod.POST, AbstractHttpRequest.ContentType.JSON, null)
					.execute(controller, cache, true);
		}

		// Four executions but three hits: the second GET is answered from the cache, while both
		// POSTs reach the server.
		assertEquals(3, hits.get());
		// The GET answered from the cache still passes its content to operateWithContent.
		assertEquals("{\"v\":\"hello\"}", get.operated);
		// Each of the four executions, cached or not, reports progress then done.
		assertEquals(List.of("progress", "done", "progress", "done", "progress", "done", "progress", "done"), recorder.calls);
	}
}
