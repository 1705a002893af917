package com.obnonia.challenge.core.action;

import com.obnonia.challenge.core.request.Params;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of each action and tells them the status of its requests.
 * Listeners are called synchronously on the thread reporting the status; nothing is
 * kept for listeners that register later.
 */
public class ActionController {

	/**
	 * An action a request reports its status for; compared by identity
	 */
	public interface IAction {
	}

	/**
	 * Status of an action, one per listener method
	 */
	public enum State {
		IN_PROGRESS, DONE, ERROR, EXCEPTION
	}

	/**
	 * Concurrent map and copy-on-write lists let register, unregister and status reports run on
	 * different threads.
	 */
	private final Map<IAction, CopyOnWriteArrayList<IActionListener>> listeners = new ConcurrentHashMap<IAction, CopyOnWriteArrayList<IActionListener>>();

	public ActionController() {
	}

	/**
	 * Registers the listener for the given actions; registering it twice for the same
	 * action has no effect
	 */
	public void register(IActionListener listener, IAction... actions) {
		for (IAction action : actions) {
			CopyOnWriteArrayList<IActionListener> list = listeners.get(action);
			if (list == null) {
				// putIfAbsent keeps the list of a thread that registered the same action first;
				// the get after it reads whichever list won.
				listeners.putIfAbsent(action, new CopyOnWriteArrayList<IActionListener>());
				list = listeners.get(action);
			}
			list.addIfAbsent(listener);
		}
	}

	/**
	 * Removes the listener from every action
	 */
	public void unregister(IActionListener listener) {
		for (List<IActionListener> list : listeners.values()) {
			// Emptied lists stay in the map; a status for such an action just calls no one.
			list.remove(listener);
		}
	}

	/**
	 * Tells the listeners registered for the action its new status. Iterates over a snapshot,
	 * so listeners may unregister themselves while being called.
	 */
	public void setActionStatus(IAction action, State state, Params params) {
		CopyOnWriteArrayList<IActionListener> list = listeners.get(action);
		if (list == null) {
			return;
		}
		for (IActionListener listener : list) {
			// A listener that throws skips the ones after it, and the exception reaches the
			// reporting thread.
			switch (state) {
			case IN_PROGRESS:
				listener.onProgress(action, params);
				break;
			case DONE:
				listener.onDone(action, params);
				break;
			case ERROR:
				listener.onError(action, params);
				break;
			case EXCEPTION:
				listener.onException(action, params);
				break;
			}
		}
	}
}
