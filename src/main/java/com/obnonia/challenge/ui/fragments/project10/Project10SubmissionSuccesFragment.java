/*
 * Shows the user's submitted videos. On creation it hides its content, registers for
 * GET_COMPLETED_STEP_LIST and asks the project controller to fetch the completed steps. When that
 * action completes, onDone moves to the UI thread and updateView fills two thumbnail slots: the
 * first from i_want_it, the second from i_built_it or else i_lost_it. Each thumbnail is loaded
 * from a returned bitmap or a download callback, and tapping it plays that video.
 */
package com.obnonia.challenge.ui.fragments.project10;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.project10.CompletedStep;
import com.obnonia.challenge.app.model.project10.Project10Step;
import com.obnonia.challenge.app.social.kaltura.KalturaConstants;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.fragments.BaseFragment;

public class Project10SubmissionSuccesFragment extends BaseFragment {

    /**
     * Each slot has a play button, a thumbnail and a progress bar. Once a thumbnail is available,
     * its progress bar is hidden and its button is made visible.
     */
    private ImageButton video1;
    private ImageButton video2;
    private ImageView videoThumb1;
    private ImageView videoThumb2;
    /**
     * Slot 2's logo is replaced with the ibuiltit drawable only when an i_built_it step exists;
     * otherwise it keeps the layout's image.
     */
    private ImageView logo2;
    private LinearLayout mainContainer;
    private TextView ilositText;
    private TextView ibuiltItText;
    private LinearLayout ilostitagainContainer;
    private LinearLayout ibuiltitagainContainer;
    private ProgressBar progress1;
    private ProgressBar progress2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_project10_submissions_success, container, false);
        video1 = (ImageButton) view.findViewById(R.id.ps_video1);
        video2 = (ImageButton) view.findViewById(R.id.ps_video2);
        videoThumb1 = (ImageView) view.findViewById(R.id.ps_videothumb1);
        videoThumb2 = (ImageView) view.findViewById(R.id.ps_videothumb2);
        logo2 = (ImageView) view.findViewById(R.id.ps_logo2);
        mainContainer = (LinearLayout) view.findViewById(R.id.ps_maincontainer);
        // The content stays hidden until updateView runs, so the slots are not shown before the
        // completed steps have loaded.
        mainContainer.setVisibility(View.INVISIBLE);

        // Each "again" container is clickable as a whole and opens the matching upload screen. The
        // text views inside only receive the coloured text that updateView sets.
        ilositText = (TextView) view.findViewById(R.id.ps_ilositagaintext);
        ilostitagainContainer = (LinearLayout) view.findViewById(R.id.ps_ilositcontainer);
        ilostitagainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeApp.screenManager.showILostItUploadScreen(getSherlockActivity());
            }
        });

        ibuiltItText = (TextView) view.findViewById(R.id.ps_ibuiltitagaintext);
        ibuiltitagainContainer = (LinearLayout) view.findViewById(R.id.ps_ibuilditcontainer);
        ibuiltitagainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeApp.screenManager.showIBuiltItUploadScreen(getSherlockActivity());
            }
        });

        progress1 = (ProgressBar) view.findViewById(R.id.ps_progress1);
        progress2 = (ProgressBar) view.findViewById(R.id.ps_progress2);

        // Registering before the fetch means the fragment is already listening when
        // retriveCompletedSteps finishes; onDone then triggers updateView.
        ChallengeApp.actionController.register(this, Actions.GET_COMPLETED_STEP_LIST);

        ChallengeApp.projectTenController.retriveCompletedSteps();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The completed-steps map must hold i_want_it and at least one of i_built_it or i_lost_it,
     * otherwise a null step makes getVideoData throw. Thumbnails are requested at the play
     * buttons' current size, which is 0 by 0 before layout.
     */
    public void updateView() {
        mainContainer.setVisibility(View.VISIBLE);
        final CompletedStep iWantIt = ChallengeApp.projectTenController.getCompletedSteps().get(Project10Step.i_want_it);
        // A bitmap returned here is drawn at once; otherwise imageDownloaded later reports the
        // URL, and the bitmap is read back from the loader by that URL.
        Bitmap image = ChallengeApp.imageLoader.getImage(KalturaConstants.getVideThumbnailUrl(iWantIt.getVideoData().getId(), video1.getWidth(), video1.getHeight()), new ImageLoader.IImageCompletionListener() {
            @Override
            public void imageNotDownloaded(String url) {

            }

            @Override
            public void imageDownloaderIsIdle() {

            }

            @Override
            public void imageDownloaded(final String url) {
                // The download callback can arrive off the main thread, so view changes are posted
                // back to it; once the screen is left there is no activity to post to.
                Activity activity = getSherlockActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress1.setVisibility(View.INVISIBLE);
                        video1.setVisibility(View.VISIBLE);

                        videoThumb1.setImageBitmap(ChallengeApp.imageLoader.getImage(url));
                    }
                });

            }
        }, R.drawable.nopic_generic);

        // This handles a bitmap returned directly by getImage. A recycled bitmap is skipped
        // because Android cannot draw it.
        if (image != null && !image.isRecycled()) {
            progress1.setVisibility(View.INVISIBLE);
            video1.setVisibility(View.VISIBLE);

            videoThumb1.setImageBitmap(image);
        }

        // iWantIt is captured as a final local, so the click plays the video whose thumbnail was
        // requested above.
        video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeApp.screenManager.showVideoPlayer(getSherlockActivity(), KalturaConstants.getVidePlayerUrl(iWantIt.getVideoData().getId()));
            }
        });

        CompletedStep secondStep = ChallengeApp.projectTenController.getCompletedSteps().get(Project10Step.i_built_it);
        // i_built_it takes priority over i_lost_it when both exist, and the logo changes only in
        // the i_built_it case.
        if (secondStep == null) {
            secondStep = ChallengeApp.projectTenController.getCompletedSteps().get(Project10Step.i_lost_it);
        } else {
            logo2.setImageDrawable(getResources().getDrawable(R.drawable.ibuiltit));
        }

        // Colours the p10_here word inside each sentence. Example: for "Submit here" with the word
        // "here", indexOf gives 7 and end gives 11, so characters 7 to 10 turn main_green. If the
        // word is missing, indexOf returns -1 and setSpan throws.
        int highlightedTextColor = getResources().getColor(R.color.main_green);
        String wordtoSpan = getResources().getString(R.string.p10_here);
        String allText = getResources().getString(R.string.submityourilostitvideo);
        int start = allText.indexOf(wordtoSpan);
        int end = start + wordtoSpan.length();
        Spannable spanText = new SpannableString(allText);
        spanText.setSpan(new ForegroundColorSpan(highlightedTextColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ilositText.setText(spanText);

        // start and end are recomputed because the second sentence can place the word at a
        // different offset.
        allText = getResources().getString(R.string.submityouribuiltitvideo);
        start = allText.indexOf(wordtoSpan);
        end = start + wordtoSpan.length();
        spanText = new SpannableString(allText);
        spanText.setSpan(new ForegroundColorSpan(highlightedTextColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ibuiltItText.setText(spanText);

        image = ChallengeApp.imageLoader.getImage(KalturaConstants.getVideThumbnailUrl(secondStep.getVideoData().getId(), video2.getWidth(), video2.getHeight()), new ImageLoader.IImageCompletionListener() {
            @Override
            public void imageNotDownloaded(String url) {

            }

            @Override
            public void imageDownloaderIsIdle() {

            }

            @Override
            public void imageDownloaded(final String url) {
                Activity activity = getSherlockActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress2.setVisibility(View.INVISIBLE);
                        video2.setVisibility(View.VISIBLE);

                        videoThumb2.setImageBitmap(ChallengeApp.imageLoader.getImage(url));
                    }
                });

            }
        }, R.drawable.nopic_generic);

        if (image != null && !image.isRecycled()) {
            progress2.setVisibility(View.INVISIBLE);
            video2.setVisibility(View.VISIBLE);

            videoThumb2.setImageBitmap(image);
        }

        // The id is read once into a final local, so the click plays the step chosen above.
        final String secondId = secondStep.getVideoData().getId();
        video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeApp.screenManager.showVideoPlayer(getSherlockActivity(), KalturaConstants.getVidePlayerUrl(secondId));
            }
        });
    }

    /**
     * The result bundle is not read; updateView pulls the steps from the project controller. The
     * update is posted to the UI thread because updateView changes views.
     */
    @Override
    public void onDone(ActionController.IAction action, Params bundle) {
        super.onDone(action, bundle);


        getSherlockActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }
}
