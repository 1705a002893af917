/*
 * Lets the user write a journal entry for the date held by the base class and post it as private
 * or public. onPost checks that the description has text. It then sends the trimmed text,
 * selectedDate and the state from isActive(makePrivate) to the timeline controller. onDone,
 * registered for CREATE_JOURNAL_POST, shows a toast and closes the activity.
 */
package com.obnonia.challenge.ui.fragments.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.utils.Validation;

public class PostJournalFragment extends BasePostContentFragment {

    private EditText journalDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_journal, container, false);
        journalDescription = (EditText) view.findViewById(R.id.tml_progress_post_your_progress_journal);
        return view;
    }

    @Override
    public void onPost() {
        if (validate()) {
            performSubmitPostJournal();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ChallengeApp.actionController.register(this, Actions.CREATE_JOURNAL_POST);
        updateView();
    }

    @Override
    protected void updateView() {

    }

    private boolean validate() {
        boolean valid = true;
        Validation validation = new Validation(getActivity());
        // Like the comment screen, this relies on hasText for the empty check; a failure only
        // stops the post.
        if (!(validation.hasText(journalDescription))) {
            valid = false;
        }
        return valid;
    }

    private void performSubmitPostJournal() {
        // makePrivate and selectedDate are kept by the base class, and the int that isActive
        // returns is passed as the post's state.
        int active = isActive(makePrivate);
        ChallengeApp.timeLineController.createJournalPost(selectedDate, journalDescription.getText().toString().trim(), active);
    }

    @Override
    public void onDone(ActionController.IAction action, Params bundle) {
        super.onDone(action, bundle);
        // The action is not checked, so any completed action reaching this fragment shows the
        // journal toast and closes the activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), getResources().getString(R.string.tml_journalsubmitted),
                        Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        });
    }
}
