/*
 * Lets the user record or pick a video, shows its thumbnail, and on posting hands the file path
 * and a trimmed description to TimelineVideoUploaderService. The video URI comes either from
 * setVideoUri before the view is built or from onActivityResult after the chooser's recorder or
 * gallery screen returns. Each time the URI changes, updateView redraws the thumbnail. With no URI
 * at view creation the chooser opens at once, and cancelling it, or returning without a video,
 * closes the hosting activity.
 */
package com.obnonia.challenge.ui.fragments.timeline;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.services.TimelineVideoUploaderService;
import com.obnonia.challenge.ui.flow.ScreenManager;

/**
 * Fragment used for record and post video
 */
public class PostVideoFragment extends BasePostContentFragment {

    /**
     * Video URI
     */
    private Uri videoUri = null;

    /**
     * Video description
     */
    private EditText videoDescription;
    /**
     * Thumbnail view
     */
    private ImageView thumbnail;

    /**
     * Set the current video URI
     * @param videoUri
     */
    public void setVideoUri(Uri videoUri){
         // Set this before the view is created to skip the automatic chooser in onCreateView; the
         // thumbnail is drawn on the next resume.
         this.videoUri = videoUri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_post_video,container,false);
        thumbnail = (ImageView)view.findViewById(R.id.tml_post_video_thumbnail);
        videoDescription = (EditText)view.findViewById(R.id.tml_post_video_description);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When reopened from the thumbnail, the chooser gets no cancel listener, so
                // dismissing it keeps both the current video and the screen.
                launchChooser(false);
            }
        });
        if (videoUri == null) {
            // This first chooser finishes the activity on cancel, because a post screen with no
            // video has nothing to post.
            launchChooser(true);

        }
        return view;
    }

    @Override
    public void onPost() {
        int priv = isActive(makePrivate);

        // The content URI is turned into a file path because the upload service is started with a
        // path, not a URI.
        String path = StringUtils.getRealPathFromURI(getSherlockActivity(), videoUri);

        // The privacy flag and the date come from the base fragment's state. The activity is
        // finished right after the service is started.
        TimelineVideoUploaderService.start(getActivity(), path, "", videoDescription.getText().toString().trim(), selectedDate, priv);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is redrawn on every resume, so a URI given through setVideoUri, which does not
        // redraw by itself, is shown.
        updateView();
    }

    @Override
    protected void updateView() {
        if (videoUri != null) {
            // The thumbnail is decoded from the file path at MINI_KIND size each time the view is
            // updated.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(StringUtils.getRealPathFromURI(getActivity(), videoUri),
                    MediaStore.Images.Thumbnails.MINI_KIND);
            thumbnail.setImageBitmap(bitmap);
        }
    }

    /**
     * Launch the video chooser
     */
    protected void launchChooser(boolean withcancel) {
        // The order of the options fixes the indexes checked below: 0 records a video and 1 opens
        // the gallery.
        String options[] = new String[]{getResources().getString(R.string.tml_choose_capture_video),
                getResources().getString(R.string.tml_choose_video_from_gallery)};
        // A null value here means the dialog gets no cancel listener.
        DialogInterface.OnCancelListener onCancel = null;
        if (withcancel)
            onCancel = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                }
            };
        ChallengeApp.dialogManager.showOptionDialog(getSherlockActivity(), null, options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        launchVideoRecord();
                        break;
                    case 1:
                        launchGaleryChooser();
                        break;
                }

            }
        }, onCancel);
    }

    /**
     * Show gallery chooser
     */
    protected void launchGaleryChooser() {
        ChallengeApp.screenManager.showPicVideoScreen(this);
    }

    /**
     * Show video recorder
     */
    protected void launchVideoRecord() {
        ChallengeApp.screenManager.showRecordVideoScreen(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // SELECT_VIDEO is the only request whose data is read here.
            case ScreenManager.SELECT_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null && intent.getData() != null) {
                        // A new pick replaces any earlier URI.
                        videoUri = intent.getData();
                        updateView();
                        break;
                    }
                    // An OK result that carries no URI shows this toast and then falls through
                    // into the default branch.
                    Toast.makeText(getActivity(), "Not Video Selected", Toast.LENGTH_LONG).show();
                } 
            // Reached also by a cancelled or failed result for SELECT_VIDEO, and by any other code; a
            // screen that already has a video stays open.
            default:
                if (videoUri == null)
                    getActivity().finish();
                break;
        }
    }
}
