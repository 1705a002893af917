/*
 * Routes the user between the challenge timeline screen and the go-public screen, depending on
 * whether an active challenge exists. On creation, if the go-public video uploader service is
 * running, it shows the uploading screen. Otherwise it registers for GET_TIMELINE_CHALLENGES and
 * asks the timeline controller to load challenges, and the result arrives in onDone, which calls
 * updateView on the UI thread. While that uploader runs, onResume binds to it: the connection
 * stores the service and registers this activity as its listener, notify reacts to each upload
 * state, and onPause unbinds through an override that first detaches the listener. The options
 * menu opens the progress, photo, journal and video screens, and it allows photo and video only
 * when external storage is mounted and no matching uploader is running.
 */
package com.obnonia.challenge.ui.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.services.BaseUploaderService;
import com.obnonia.challenge.services.Project10VideoUploaderService;
import com.obnonia.challenge.services.TimelineGoPublicVideoUploaderService;
import com.obnonia.challenge.services.TimelinePhotoUploaderService;
import com.obnonia.challenge.services.TimelineVideoUploaderService;

public class TimeLineActivity extends BaseLeftMenuActivity implements BaseUploaderService.UploaderListener {

    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected, so it is null whenever no
     * connection to the uploader is live, which is why unbindService checks it.
     */
    private BaseUploaderService         service =null;
    private ServiceConnection        connection = new ServiceConnection() {

                                                    @Override
                                                    public void onServiceConnected(ComponentName className, IBinder binder) {
                                                        // Registering this activity as the service's
                                                        // listener is what lets upload states reach notify.
                                                        service = ((BaseUploaderService.UploaderBinder)binder).getService();
                                                        service.setOutListener(TimeLineActivity.this);

                                                    }

                                                    @Override
                                                    public void onServiceDisconnected(ComponentName className) {
                                                        // The listener is detached before the reference is
                                                        // dropped so the service keeps no link back to this
                                                        // activity.
                                                        service.setOutListener(null);
                                                        service=null;

                                                    }
                                                };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.activity_timeline);

        // While a go-public upload is in progress, the uploading screen is shown instead of
        // loading challenges; the binding for that case happens in onResume.
        if(isUploaderRunning()){
            ChallengeApp.screenManager.showGoPublicVideoUploadingScreen(this);
        } else
        {
            ChallengeApp.actionController.register(this,Actions.GET_TIMELINE_CHALLENGES);
            // Completion comes back through onDone, which is why the action is registered before
            // the load is requested.
            ChallengeApp.timeLineController.retrieveAllChallenges();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ChallengeApp.actionController.register(this,Actions.GET_TIMELINE_CHALLENGES);
        getSupportActionBar().setTitle(getResources().getString(R.string.tml_mychallengetimeline));
       if(isUploaderRunning()){
           TimelineGoPublicVideoUploaderService.bind(this, this);
       }
    }
    @Override
    public void onPause() {
       super.onPause();
       // Bound exactly while the uploader runs (onResume binds then, and a bound service keeps
       // running), so this unbinds even before the connection has set service.
       if(isUploaderRunning()){
           unbindService(connection);
       }
    }
    
    @Override
    public void unbindService(ServiceConnection connection) {
        // service is still null if the connection has not been established yet, so the listener is
        // cleared only when there is one.
        if(service!=null){
            service.setOutListener(null);
        }
        // Android unbinds by the ServiceConnection instance that was bound, and getConnection
        // exposes this same connection field.
        super.unbindService(connection);
    }
    private void updateView(){
           Challenge challenge = ChallengeApp.timeLineController.getActiveChallenge();

        if(challenge!=null){
            ChallengeApp.screenManager.showMyTimeLineScreen(this,challenge.getId().getId(),challenge.getStartDate());
        }else{
            ChallengeApp.screenManager.showGoPublicScreen(this);
        }
    }
    


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Computed for every item, but only the photo and video cases use it; MEDIA_MOUNTED means
        // external storage is mounted with read and write access.
        boolean existSdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        switch (item.getItemId()) {

       
        case R.id.tml_menu_progress:
            
            ChallengeApp.screenManager.showContentActivityProgressScreen(this);

            break;
        case R.id.tml_menu_photo:
            
            if(existSdCard){
            // A photo that is already uploading blocks picking a new one, and a toast is shown
            // instead.
            if(!ChallengeApp.isServiceRunning(TimelinePhotoUploaderService.class))
            ChallengeApp.screenManager.showContentActivityPicPhotoScreen(this);
            else  Toast.makeText(this, getResources().getString(R.string.yourphotoisuploading), Toast.LENGTH_LONG).show();

            }else{
                
                 ChallengeApp.dialogManager.showNoSDCardDialog(TimeLineActivity.this);
            }
           
            
            break;

        case R.id.tml_menu_post:
            
            ChallengeApp.screenManager.showContentActivityJournalScreen(this);

            break;

        case R.id.tml_menu_video:
            
            if(existSdCard){
            // A running upload in either video uploader blocks picking a new video.
            if(!ChallengeApp.isServiceRunning(TimelineVideoUploaderService.class) && !ChallengeApp.isServiceRunning(Project10VideoUploaderService.class))
            ChallengeApp.screenManager.showContentActivityPicVideoScreen(this);
            else  Toast.makeText(this, getResources().getString(R.string.yourvideoisuploading), Toast.LENGTH_LONG).show();
            }else{
                ChallengeApp.dialogManager.showNoSDCardDialog(TimeLineActivity.this);
            }

            break;
        }

        // Every item, handled here or not, is still passed on to the base class.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDone(ActionController.IAction action, Params params) {
        super.onDone(action, params);

        // runOnUiThread makes updateView run on the main thread, where screen changes belong,
        // whichever thread delivered the callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
              
                    updateView();
               
            }
        });
    }

    protected boolean isUploaderRunning(){
        return ChallengeApp.isServiceRunning(TimelineGoPublicVideoUploaderService.class);
    }
    @Override
    public ServiceConnection getConnection() {
        return connection;
    }
    @Override
    public void notify(BaseUploaderService.States state) {
        // Each state is logged before it is handled, and states without a case below do nothing.
        Logger.info(state.toString());
        switch(state){
        case ERROR:
            
            ChallengeApp.dialogManager.showMessage(this, getResources().getString(R.string.kt_anerrorocurred));          
            // After an error or a lost connection the challenges are reloaded, and onDone then
            // picks the screen from the result.
            ChallengeApp.timeLineController.retrieveAllChallenges();
            break;
        case LOADING_DATA:
            ChallengeApp.screenManager.showGoPublicVideoUploadingScreen(this);
            break;
        case NO_CONNECTION:
            ChallengeApp.dialogManager.showMessage(this, getResources().getString(R.string.kt_noconnection));
            ChallengeApp.timeLineController.retrieveAllChallenges();
            break;
        case COMPLETED:
            // The cached challenges predate the new one, so they are loaded again.
            ChallengeApp.timeLineController.refreshAllChallenges();
            Challenge challenge = ChallengeApp.timeLineController.getActiveChallenge();
            
            // With no active challenge after the refresh, the current screen stays as it is.
            if(challenge!=null){
                ChallengeApp.screenManager.showMyTimeLineScreen(this,challenge.getId().getId(),challenge.getStartDate());
            }
            break;

        }
        
        
    }

}
