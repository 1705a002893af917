package com.obnonia.challenge.core.request;

import com.obnonia.challenge.core.action.ActionController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests and reports their status to the listeners of an ActionController.
 * Listeners are called on the thread running the request.
 */
public class RequestExecutor {

	/**
	 * One pool is shared by every executor. Its threads are daemons, so pending requests never
	 * keep the JVM from exiting. A cached pool starts a new thread whenever none is idle, with no
	 * upper bound.
	 */
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "request");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final ActionController actionController;
	private final CacheRequest cache;

	public RequestExecutor(ActionController actionController, CacheRequest cache) {
		this.actionController = actionController;
		this.cache = cache;
	}

	/**
	 * Queues the request and returns at once; a GET result may come from the cache
	 */
	public <T, E> void async(final AbstractHttpRequest<T, E> request) {
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				// The true argument is the only difference from forceAsync.
				request.execute(actionController, cache, true);
			}
		});
	}

	/**
	 * Queues the request and returns at once; always asks the server
	 */
	public <T, E> void forceAsync(final AbstractHttpRequest<T, E> request) {
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				request.execute(actionController, cache, false);
			}
		});
	}

	/**
	 * Runs the request on the calling thread; every listener call is made before it returns
	 * 
	 * @return the processed content, null unless the request succeeded
	 */
	public <T, E> T sync(AbstractHttpRequest<T, E> request) {
		// Passes false, like forceAsync, so the server is always asked. The caller is blocked
		// until the listeners are done.
		return request.execute(actionController, cache, false);
	}

	/**
	 * Aborts the request from a background thread; the request then ends in onException
	 */
	public <T, E> void abortAsync(final AbstractHttpRequest<T, E> request) {
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				request.abort();
			}
		});
	}
}
