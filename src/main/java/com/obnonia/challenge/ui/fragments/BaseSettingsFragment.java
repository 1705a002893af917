/*
 * Gives settings screens two validation-error dialogs built on ChallengeApp.dialogManager: one
 * lets the user go back or continue, the other only offers going back.
 */
package com.obnonia.challenge.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;

public abstract class BaseSettingsFragment extends BaseFragment{

    protected void showContinueOrGoBackDialog(String msg, final View.OnClickListener onClickListener){
        // The go-back button only closes the dialog. The continue button forwards to the caller's
        // listener with this fragment's root view, so the caller's action runs only on
        // confirmation.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DO NOTHING
            }
        };

        DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onClick(getView());
            }
        };

        ChallengeApp.dialogManager.showDialog(getSherlockActivity(),
        		getResources().getString(R.string.validation_error_title), msg,
        		getResources().getString(R.string.settings_gobackandchange), cancelListener, getResources().getString(R.string.settings_continue), continueListener);
    }

    /**
     * Single-button variant that shows the message under the validation error title with the
     * go-back label.
     */
    protected void showGoBackDialog(String msg){
        ChallengeApp.dialogManager.showMessage(
                getSherlockActivity(),
                getResources().getString(R.string.validation_error_title),
                msg,
                getResources().getString(R.string.settings_gobackandchange));
    }

}
