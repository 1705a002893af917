/*
 * Lets the user write a comment on a post and submit it through the timeline controller. The
 * caller sets the post id with setPostId before posting. onPost sends the trimmed text only when
 * it has content. onDone, registered for CREATE_COMMENT in onResume, confirms with a toast and
 * closes the activity.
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

public class PostCommentFragment extends BasePostContentFragment {

    private String postId;
    private EditText comment;

    public void setPostId(String postId) {
        this.postId = postId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_comment, container, false);
        comment = (EditText) view.findViewById(R.id.tml_post_your_comment);
        return view;
    }

    @Override
    public void onPost() {
        if (validate()) {
            // postId is whatever setPostId stored, and it stays null if the setter was never
            // called.
            ChallengeApp.timeLineController.createComment(postId, comment.getText().toString().trim());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ChallengeApp.actionController.register(this, Actions.CREATE_COMMENT);
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on leaving so it does not stay open over the next screen.
        ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());
    }

    @Override
    protected void updateView() {

    }

    private boolean validate() {
        boolean valid = true;
        Validation validation = new Validation(getActivity());
        // hasText decides what counts as empty and how any error is shown; a failed check just
        // stops onPost.
        if (!validation.hasText(comment)) {
            valid = false;
        }
        return valid;
    }

    @Override
    public void onDone(ActionController.IAction action, Params bundle) {
        super.onDone(action, bundle);
        // Only CREATE_COMMENT completions are handled here; other actions reach only the base
        // class's onDone.
        if (action == Actions.CREATE_COMMENT) {
            // The toast and finish go through runOnUiThread so they run on the main thread,
            // whichever thread delivers onDone.
            getSherlockActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), getResources().getString(R.string.tml_commentsubmitted),
                            Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }
            });
        }
    }
}
