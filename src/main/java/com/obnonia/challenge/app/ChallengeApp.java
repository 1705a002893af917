package com.obnonia.challenge.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.obnonia.challenge.app.controllers.EnrollmentController;
import com.obnonia.challenge.app.controllers.ProductsController;
import com.obnonia.challenge.app.controllers.ProjectTenController;
import com.obnonia.challenge.app.controllers.RecipesController;
import com.obnonia.challenge.app.controllers.RgoController;
import com.obnonia.challenge.app.controllers.TimeLineController;
import com.obnonia.challenge.app.controllers.UserController;
import com.obnonia.challenge.app.requests.RequestFactory;
import com.obnonia.challenge.app.utils.DialogManager;
import com.obnonia.challenge.app.utils.NetworkUtils;
import com.obnonia.challenge.app.utils.Storage;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.action.IActionListener;
import com.obnonia.challenge.core.request.CacheRequest;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.core.request.RequestExecutor;
import com.obnonia.challenge.parser.JsonParser;
import com.obnonia.challenge.services.Project10VideoUploaderService;
import com.obnonia.challenge.services.TimelineGoPublicVideoUploaderService;
import com.obnonia.challenge.services.TimelinePhotoUploaderService;
import com.obnonia.challenge.services.TimelineVideoUploaderService;
import com.obnonia.challenge.ui.flow.ScreenManager;

import java.util.Locale;

/**
 * The application: builds the app-wide controllers and helpers every screen reaches through the
 * static fields, and keeps the controllers' JSON fields (the signed-in user above all) across
 * process restarts.
 */
public class ChallengeApp extends Application implements IActionListener {

	/** Preferences file that holds the persisted controller state. */
	private static final String PERSISTED_STATE = "controllers";

	/** The uploader services, all stopped on logout. */
	private static final Class<?>[] UPLOAD_SERVICES = { TimelinePhotoUploaderService.class, TimelineVideoUploaderService.class,
			TimelineGoPublicVideoUploaderService.class, Project10VideoUploaderService.class };

	/**
	 * Set first in onCreate; every static helper below reaches the app through it, so they work
	 * only after onCreate has run.
	 */
	public static ChallengeApp INSTANCE;

	/**
	 * All of these are null until onCreate assigns them. A new process builds them again, and only
	 * the three restored controllers bring back earlier state.
	 */
	public static ActionController actionController;
	public static RequestExecutor requestExecutor;
	public static RequestFactory requestFactory;

	public static UserController userController;
	public static TimeLineController timeLineController;
	public static ProductsController productsController;
	public static EnrollmentController enrollmentController;
	public static ProjectTenController projectTenController;
	public static RecipesController recipesController;
	public static RgoController rgoController;

	public static Storage storage;
	public static ScreenManager screenManager;
	public static DialogManager dialogManager;
	public static NetworkUtils networkUtils;
	public static ImageLoader imageLoader;

	/** Body of the last error answer of the API; "{}" until one arrives. */
	public static String statuscode = "{}";
	/** Answer of the last direct-debit payment call of the enrollment. */
	public static String rspdebit = "";
	/** Mandate id of the direct debit of the shopping cart; empty until one is created. */
	public static String mandateid = "";
	/** Whether the order is paid by direct debit. */
	public static boolean shoppingusingdirectdebit = false;
	/** Tab selected in the shopping screen. */
	public static int tabindexshopping = 0;

	/**
	 * Kept private so only clearCache empties it; the request executor works on this same
	 * instance.
	 */
	private static CacheRequest cache;

	private SharedPreferences persistedState;

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;

		// Opened once here, before anything else; restoreLanguage reads through it later.
		storage = new Storage(this);
		storage.open();

		actionController = new ActionController();
		cache = new CacheRequest();
		// The executor is handed the action controller and the cache, so both have to exist first.
		requestExecutor = new RequestExecutor(actionController, cache);
		requestFactory = new RequestFactory();

		// The controllers with JSON fields come back as they were saved, the others start empty.
		persistedState = getSharedPreferences(PERSISTED_STATE, Context.MODE_PRIVATE);
		// persistedState has to be assigned before these calls, since restore reads from it.
		userController = restore(UserController.class);
		timeLineController = restore(TimeLineController.class);
		productsController = restore(ProductsController.class);
		// These four have nothing saved and start empty on every process start.
		enrollmentController = new EnrollmentController();
		projectTenController = new ProjectTenController();
		recipesController = new RecipesController();
		rgoController = new RgoController();

		screenManager = new ScreenManager();
		dialogManager = new DialogManager();
		networkUtils = new NetworkUtils();
		imageLoader = new ImageLoader(this);

		// Every finished request may have changed the controllers, so their state is saved then.
		actionController.register(this, Actions.values());
	}

	/**
	 * The saved state of a controller, or a new one when nothing (usable) was saved.
	 */
	private <T> T restore(Class<T> controllerClass) {
		// The key is the class's simple name, so renaming a controller class leaves its old entry
		// unread and that controller starts fresh.
		String json = persistedState.getString(controllerClass.getSimpleName(), null);
		// A missing entry, or JSON the parser gives back as null, falls through to a new instance.
		T controller = json != null ? JsonParser.fromJson(controllerClass, json) : null;
		if (controller == null) {
			try {
				// Needs a no-arg constructor; without one the app fails at startup with the
				// wrapped exception.
				controller = controllerClass.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return controller;
	}

	/**
	 * Saves the JSON fields of the controllers that have them.
	 */
	private synchronized void persistState() {
		// The keys must match the ones restore reads. apply writes in the background, so a process
		// that ends right after may keep the previous state.
		persistedState.edit()
				.putString(UserController.class.getSimpleName(), JsonParser.toJson(userController))
				.putString(TimeLineController.class.getSimpleName(), JsonParser.toJson(timeLineController))
				.putString(ProductsController.class.getSimpleName(), JsonParser.toJson(productsController))
				.apply();
	}

	/**
	 * Drops the state of the previous user: every controller is cleared and nothing saved
	 * remains.
	 */
	public synchronized void clearPersistedState() {
		// Synchronized with persistState, so a save cannot interleave with the clearing. The four
		// controllers that are never saved are cleared too, so nothing of the last user stays in
		// memory. A later finished request saves the cleared controllers again.
		userController.clear();
		timeLineController.clear();
		productsController.clear();
		enrollmentController.clear();
		projectTenController.clear();
		recipesController.clear();
		rgoController.clear();
		persistedState.edit().clear().apply();
	}

	public static void clearCache() {
		cache.clear();
	}

	public static boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) INSTANCE.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE keeps the list from being cut short before the service is found; the
		// comparison uses fully qualified class names.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether any photo or video upload is still running.
	 */
	public static boolean onGoingUploads() {
		// True as soon as one of the four uploaders is found running.
		for (Class<?> service : UPLOAD_SERVICES) {
			if (isServiceRunning(service)) {
				return true;
			}
		}
		return false;
	}

	public static void stopAllUploadServices() {
		for (Class<?> service : UPLOAD_SERVICES) {
			// Stopping a service that is not running does nothing, so each one is stopped without
			// a check first.
			INSTANCE.stopService(new Intent(INSTANCE, service));
		}
	}

	/**
	 * Makes the locale the one of the app's resources; Locale.getDefault() stays the device's,
	 * which logout goes back to. Screens reload their texts themselves.
	 */
	@SuppressWarnings("deprecation")
	public void changeLanguage(Locale locale) {
		Resources resources = getResources();
		// A copy, so the live configuration changes only through updateConfiguration.
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * Applies the language saved for the signed-in user: storage sets it into the user, then the
	 * user's locale becomes the app's.
	 */
	public void restoreLanguage() {
		storage.restoreLanguage();
		// With no signed-in user the locale is left as it is.
		if (userController.getUser() != null) {
			changeLanguage(userController.getUser().getLocale());
		}
	}

	@Override
	public void onDone(ActionController.IAction action, Params bundle) {
		// A login answer is not saved yet: the login screen first checks the user, and only a user
		// it accepts goes on to the next requests.
		if (action != Actions.NEW_LOGIN && action != Actions.FACEBOOK_LOGIN && action != Actions.FACEBOOK_CONNECT) {
			// Every other action, including one that changed nothing, rewrites all three entries.
			persistState();
		}
	}

	@Override
	public void onProgress(ActionController.IAction action, Params bundle) {
	}

	/**
	 * Failed requests leave the saved state as it was.
	 */
	@Override
	public void onError(ActionController.IAction action, Params bundle) {
	}

	@Override
	public void onException(ActionController.IAction action, Params bundle) {
	}
}
