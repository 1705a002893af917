package com.obnonia.challenge.ui.activities;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.project10.CompletedStep;
import com.obnonia.challenge.app.model.project10.Project10Step;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.services.BaseUploaderService;
import com.obnonia.challenge.services.Project10VideoUploaderService;

/**
 * Shows the Project 10 flow: the uploader screen while a video upload runs, otherwise the screen
 * for the current step, and listens to the uploader service for its state changes.
 */
public class Project10Activity extends BaseLeftMenuActivity implements BaseUploaderService.UploaderListener {

	private BaseUploaderService service = null;

	/**
	 * True until the first step data arrives, so the first result shows the home page and every
	 * later one shows the step screen.
	 */
	private boolean showHomePage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Registered before the step request below, so the GET_PROJECT_TEN_STEP result reaches
		// onDone.
		ChallengeApp.actionController.register(this, Actions.GET_PROJECT_TEN_STEP);

		
		setContentView(R.layout.activity_project10);

		// A running upload takes priority; the step data is fetched only when no upload is active.
		if (isUploaderRunning()) {
			// Show the uploader screen.
			ChallengeApp.screenManager.showProject10UploadingScreen(this);
		} else {
			// Get the current step data.
			ChallengeApp.projectTenController.retriveCurrentStep();
		}
	}

	@Override
	public void onResume() {
		
		super.onResume();

		// Registered again on every resume, so step results still reach this screen after it
		// returns to the front.
		ChallengeApp.actionController.register(this, Actions.GET_PROJECT_TEN_STEP);
		getSupportActionBar().setTitle(null);
		
		// Binds only while the upload runs; the listener is attached in onServiceConnected.
		if (isUploaderRunning()) {
			
			// Bind to the service.
			Project10VideoUploaderService.bind(this,this);
		}
	}

	@Override
	public void onPause() {
		
		super.onPause();
		
		// If the service is running, then unbind from it, even before the connection has set
		// service. This prevents the UI from refreshing if the service notifies the listeners.
		if (isUploaderRunning())
			unbindService(connection);
	}

	/**
	 * Clears the listener before unbinding so the service holds no reference to a paused activity.
	 */
	@Override
	public void unbindService(ServiceConnection conn) {
	
		// Before unbinding set the out listener to null. This will prevent the 
		// service to call out listener if post any command.
		if (service != null)
			service.setOutListener(null);
		super.unbindService(conn);
	}
	
	@Override
	public void onDone(ActionController.IAction action, Params bundle) {
	
		super.onDone(action, bundle);
		
		// Results may arrive off the main thread, and the screen change must run on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// Show the current step page.
				showStepScreen();
			}
		});
	}
	
	private void showProject10HomePage() {
		
		// Called to display the home page.
		ChallengeApp.screenManager.showProject10HomePage(this);
	}
	
	/**
	 * Picks the screen for the current step, or the home page on the first call. A stored
	 * i_built_it entry sends t_shirt and complete back to the i_lost_it screen.
	 */
	public void showStepScreen() {
		
		// Retrive the second step.
		CompletedStep secondStep = ChallengeApp.projectTenController.getCompletedSteps().get(Project10Step.i_built_it);
		
		if (showHomePage) {
			
			// Show the project10 home page.
			showProject10HomePage();
			
			// The home page is shown only once.
			showHomePage = false;
			
		} else {
			
			// Retrive the current step.
			switch(ChallengeApp.projectTenController.getCurrentStep()) {
			case i_want_it:
				
				// Show the i_want_it screen.
				ChallengeApp.screenManager.showIwantItUploadScreen(this);
				
				break;
				
			// Both lost-it steps share one upload screen.
			case i_lost_it:
			case i_lost_it_again:
				
				// Show the i_lost_it screen.
				ChallengeApp.screenManager.showILostItUploadScreen(this);
				
				break;
				
			case i_built_it:
				
				// Show the i_built_it screen.
				ChallengeApp.screenManager.showIBuiltItUploadScreen(this);
				
				break;
				
			case t_shirt:
				
				if (secondStep == null)
					
					// Show the t-shirt screen.
					ChallengeApp.screenManager.showTshirtScreen(this);
				
				else
				
					// Show the ilostit screen.
					ChallengeApp.screenManager.showILostItUploadScreen(this);
				
				break;
				
			case complete:
				
				if (secondStep == null)
					
					// Show the completition screen.
					ChallengeApp.screenManager
						.showProject10CongratulationScreen(this);
				
				else
					
					// Show the ilostit screen.
					ChallengeApp.screenManager.showILostItUploadScreen(this);
				
				break;					
			}
		}
	}
	
	/**
	 * @return Flag to identity if the service running or not.
	 */
	protected boolean isUploaderRunning() {
	
		// Checks the running service, not the binding, so the result holds even when this activity
		// is unbound.
		return ChallengeApp
				.isServiceRunning(Project10VideoUploaderService.class);
	}
	
	/*
	 * Connection to the uploader service.
	 */
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(final ComponentName name,final IBinder service) {
		
			// Service Connection successfullt.
			Project10Activity.this.service = ((BaseUploaderService.UploaderBinder) service).getService();
			// Updates from the service now reach notify until the listener is cleared.
			Project10Activity.this.service.setOutListener(Project10Activity.this);
		}

		@Override
		public void onServiceDisconnected(final ComponentName name) {
			
			// Clears the listener before dropping the reference, while service is still set.
			Project10Activity.this.service.setOutListener(null);
			Project10Activity.this.service = null;
		}
	};
	
	/*
	 * Implementation of Uploader Listener.
	 */
	
	@Override
	public ServiceConnection getConnection() {
		return connection;
	}
	
	@Override
	public void notify(BaseUploaderService.States state) {
		
		// Logs every state, including those the switch ignores.
		Logger.info(state.toString());
		switch (state) {
		
		case LOADING_DATA:
			
			// Show the uploading screen.
			ChallengeApp.screenManager.showProject10UploadingScreen(Project10Activity.this);
			break;
			
		case NO_CONNECTION:
			
			// NO Connection.
			ChallengeApp.dialogManager.showMessage(
				Project10Activity.this,
				getResources().getString(R.string.kt_noconnection));
			
			// Show the step screen.
			showStepScreen();
			
			break;

		case ERROR:
			ChallengeApp.dialogManager.showMessage(
				Project10Activity.this,
				getResources().getString(R.string.kt_anerrorocurred));
			
			// Show the step screen.
			showStepScreen();
			
			break;

		case COMPLETED:
			
			// Aler the user and get the current step data.
			ChallengeApp.dialogManager
				.showMessage(
					Project10Activity.this,
					getResources()
						.getString(
								R.string.p10_youvideohasbeensubmitted,
								ChallengeApp.projectTenController
									.getCurrentStep().getCategory()),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							
							// Get the data of the step.
							ChallengeApp.projectTenController
									.retriveCurrentStep();
						}
					});
			break;

		default:
			break;
		}
	}
}
