/*
 * Lets the user check a recorded video before sending it. A full-screen thumbnail is made from the
 * video file, and the three buttons play the video, start the upload service, or return to the
 * step screen. setVideoUri must be called before onResume, because updateView resolves that Uri
 * into a file path.
 */
package com.obnonia.challenge.ui.fragments.project10;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.services.BaseUploaderService;
import com.obnonia.challenge.services.Project10VideoUploaderService;
import com.obnonia.challenge.ui.activities.Project10Activity;
import com.obnonia.challenge.ui.fragments.BaseFragment;

public class Project10VideoPreviewFragment extends BaseFragment {

    private Button btGoBack;
    private Button btUpload;
    private ImageButton btPreview;
    private ImageView preview;
    private Uri videoUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_project10_video_preview, container, false);

        preview = (ImageView) view.findViewById(R.id.rv_preview);
        btPreview = (ImageButton) view.findViewById(R.id.rv_btpreview);
        btPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the local Uri directly, whereas the success screen plays videos through a
                // built player URL.
                ChallengeApp.screenManager.showVideoPlayer(getActivity(), videoUri);
            }
        });

        btUpload = (Button) view.findViewById(R.id.rv_upload);
        btUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload carries the step set by the step fragments' onResume, as the enum's
                // toString, plus the user's customer id. The hosting activity must implement
                // UploaderListener, or the cast throws.
                Project10VideoUploaderService.start(getActivity(), (BaseUploaderService.UploaderListener) getActivity(),
                        StringUtils.getRealPathFromURI(getActivity(), videoUri), ChallengeApp.projectTenController.getCurrentStep().toString(), ChallengeApp.userController.getUser().getCustomerId());
            }
        });

        btGoBack = (Button) view.findViewById(R.id.rv_goback);
        btGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Project10Activity) getActivity()).showStepScreen();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    /**
     * Must be called before the fragment resumes, because onResume reads videoUri immediately.
     */
    public void setVideoUri(Uri uri) {
        videoUri = uri;
    }

    private void updateView() {
        // The path comes from resolving the Uri, which must map to a local file.
        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(StringUtils.getRealPathFromURI(getActivity(), videoUri), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        // createVideoThumbnail returns null when the file cannot be decoded, and
        // setImageBitmap(null) then leaves the preview empty.
        preview.setImageBitmap(videoThumb);
    }
}
