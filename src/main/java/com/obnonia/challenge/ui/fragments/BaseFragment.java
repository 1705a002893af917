/*
 * Gives the app's fragments shared lifecycle and action-callback behaviour. onCreate subscribes a
 * ChangeLanguageReceiver to the local language-changed broadcast, and onDestroy removes it.
 * Subclasses register with ChallengeApp.actionController, and onPause here unregisters them.
 * Action callbacks drive the host BaseActivity's progress indicator: onProgress shows it, while
 * onDone, onError and onException hide it, and the last two also raise a dialog through
 * ChallengeApp.dialogManager.
 */
package com.obnonia.challenge.ui.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.errors.ChallengeError;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.IActionListener;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.ChangeLanguageReceiver;
import com.obnonia.challenge.ui.activities.BaseActivity;

public abstract class BaseFragment extends SherlockFragment
        implements IActionListener {

    private ChangeLanguageReceiver languageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("Created Fragment:" + this.getClass().getName());

        // The receiver is kept in a field so that onDestroy can unregister the same instance. It
        // is registered with the activity's LocalBroadcastManager, so it receives only broadcasts
        // sent through that in-process manager.
        languageListener = new ChangeLanguageReceiver(this);
        IntentFilter languageIntentFilter = new IntentFilter();
        languageIntentFilter.addAction("com.obnonia.challenge.ACTION_LANGUAGE_CHANGED");
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(languageListener,
                languageIntentFilter);
    }

    /**
     * A fragment taken off the back stack is destroyed and detached, so its receiver goes with it.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(languageListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the register calls that subclasses make when their views are created or resumed.
        ChallengeApp.actionController.unregister(this);
    }

    @Override
    public void onResume() {
        // The saved language is reapplied only when a user exists. It runs before subclass
        // onResume code, which calls super first and then reads strings to rebuild its views.
        if (ChallengeApp.userController.getUser() != null ) {
            ChallengeApp.INSTANCE.restoreLanguage();
        }
        super.onResume();
    }

    @Override
    public void onDone(ActionController.IAction action, Params bundle) {
        // Subclasses overriding this should call super so the progress indicator shown by
        // onProgress gets hidden.
        getBaseActivity().hideProgress();
        // override in sub classes
    }

    @Override
    public void onProgress(ActionController.IAction action, Params bundle) {
        Logger.info(getActivity().getResources().toString());
        Logger.info(getSherlockActivity().getResources().toString());
        getBaseActivity().showProgress();
    }

    @Override
    public void onError(ActionController.IAction action, Params bundle) {
        getBaseActivity().hideProgress();
        // The error is expected under the paramError key as a ChallengeError. Each listed status
        // code picks a fixed string resource, and any code from 500 to 599 gets the common server
        // message; for example, 503 passes both 503 >= 500 and 503 < 600.
        ChallengeError e = (ChallengeError)bundle.get("paramError");
        if (e.getStatusCode() == 106) {
            ChallengeApp.dialogManager.showMessage(getActivity(), getResources().getString(R.string.invalidloginmessagehighrank));
        }
        else if (e.getStatusCode() == 101) {
            ChallengeApp.dialogManager.showMessage(getActivity(), getResources().getString(R.string.invalidloginmessage));
        }
        else if (e.getStatusCode() == 110) {
           ChallengeApp.dialogManager.showMessage(getActivity(), getResources().getString(R.string.credit_card_declined));            
        }
        else if (e.getStatusCode() == 111) {
            ChallengeApp.dialogManager.showMessage(getActivity(), getResources().getString(R.string.update_billing_info));        
        }
        else if (e.getStatusCode() == 112) {
            ChallengeApp.dialogManager.showMessage(getActivity(), getResources().getString(R.string.credit_card_info_not_available));        
        }
        else if(e.getStatusCode() >= 500 && e.getStatusCode() <600){
        	ChallengeApp.dialogManager.showMessage(getActivity(), getResources().getString(R.string.common_500_msg));
        }
        else {
        	// Any other code shows the server's own message, unless the statusCode array in the
        	// JSON held by ChallengeApp.statuscode has text containing 1027. If parsing fails, rsp
        	// stays an object without statusCode, so the message is shown.
        	JSONObject rsp=new JSONObject();
        	  try {
				 rsp=new JSONObject(ChallengeApp.statuscode);
				 Log.w("rsprsp", rsp.getJSONArray("statusCode").toString());
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
        	// status 1027 is not reported to the user
        	if (rsp!=null && (!rsp.has("statusCode") || !rsp.getJSONArray("statusCode").toString().contains("1027"))) 
        	
        	{
            ChallengeApp.dialogManager.showMessage(getActivity(), e.getMessage());
        	}
        }
    }

    @Override
    public void onException(ActionController.IAction action, Params bundle) {
        // Every transport-level failure shows one generic message, whatever the action.
        getBaseActivity().hideProgress();
        ChallengeApp.dialogManager.showMessage(getActivity(), getResources().getString(R.string.common_http_exception_msg));        
    }
    
    public BaseActivity getBaseActivity(){
        // Requires the host to be a BaseActivity; any other host makes this cast throw.
        return (BaseActivity) getActivity();
    }

    public void refresh(){
        // Restarts the host screen by relaunching it with its own intent and then finishing the
        // current instance, so views and resources are rebuilt.
        Intent myIntent = getActivity().getIntent();
        startActivity(myIntent);
        getSherlockActivity().finish();
    }
}
