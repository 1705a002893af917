/*
 * Lets the user take or pick a photo, shows a small preview of it, and starts an upload of the
 * photo with a description, date and privacy state. The photo URI is either given in advance with
 * setPhotoUri or chosen through a dialog that opens at once when none was given. onActivityResult
 * stores the picked URI, or the URI reserved for a camera shot, and updateView decodes a thumbnail
 * from it. Posting starts TimelinePhotoUploaderService and closes the activity at once, without
 * waiting for the upload.
 */
package com.obnonia.challenge.ui.fragments.timeline;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.obnonia.challenge.services.TimelinePhotoUploaderService;
import com.obnonia.challenge.ui.flow.ScreenManager;

import java.io.InputStream;

public class PostPhotoFragment extends BasePostContentFragment {

    private ImageView thumbnail;
    private EditText photoDescription;
    private Uri photoUri = null;
    /**
     * MediaStore entry that launchCapturePhoto creates for the camera to write into; it becomes
     * the photo when the camera returns no intent.
     */
    Uri mCapturedImageURI;

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_photo, container, false);
        thumbnail = (ImageView) view.findViewById(R.id.tml_post_photo_thumbnail);
        photoDescription = (EditText) view.findViewById(R.id.tml_post_photo_description);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchChooser(false);
            }
        });
        // With no preset photo the chooser opens immediately, and cancelling it closes the
        // activity. A chooser opened later from the thumbnail can be dismissed without leaving.
        if (photoUri == null) {
            launchChooser(true);
        }
        return view;
    }

    @Override
    public void onPost() {
        int active = isActive(makePrivate);
        TimelinePhotoUploaderService.start(getActivity(),
                StringUtils.getRealPathFromURI(getSherlockActivity(), photoUri),
                photoDescription.getText().toString().trim(), selectedDate, active);
        // finish runs right after the service is started, so the upload carries on in the service
        // rather than in this screen.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    @Override
    protected void updateView() {
    	if(photoUri != null){
	        try {
	            InputStream fis = getActivity().getContentResolver().openInputStream(photoUri);
	
	            BitmapFactory.Options op = new BitmapFactory.Options();
	            // inSampleSize 4 decodes at a quarter of each side, and RGB_565 uses 2 bytes per
	            // pixel. The scale below quarters the image again, so a 4000x3000 photo is decoded
	            // at 1000x750 and shown at 250x188.
	            op.inSampleSize = 4;
	            op.inPreferredConfig = Bitmap.Config.RGB_565;
	            Bitmap imageBitmap = BitmapFactory.decodeStream(fis, null, op);
	            // Closed once read, before scaling, which throws when the content did not decode.
	            fis.close();
	            imageBitmap = Bitmap.createScaledBitmap(imageBitmap,
	                    Math.round(imageBitmap.getWidth() * 0.25F), Math.round(imageBitmap.getHeight() * 0.25F), false);
	
	            thumbnail.setImageBitmap(imageBitmap);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }

    protected void launchChooser(boolean withcancel) {
        String[] items = {getResources().getString(R.string.tml_choose_capture_image), getResources().getString(R.string.tml_choose_image_from_gallery)};
        DialogInterface.OnCancelListener cancelListener = null;
        if (withcancel) {
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                }
            };
        }
        ChallengeApp.dialogManager.showOptionDialog(getSherlockActivity(), null, items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items: 0 is the capture option and 1 the gallery
                        // option, so the two orders must stay in step.
                        switch (which) {
                            case 0:
                                launchCapturePhoto();
                                break;
                            case 1:
                                launchGaleryChooser();
                                break;
                        }
                    }
                }, cancelListener);
    }

    protected void launchGaleryChooser() {
        ChallengeApp.screenManager.showPicPhotoScreen(this);
    }

    protected void launchCapturePhoto() {
    	String fileName = "temp.jpg";
        ContentValues values = new ContentValues();
        // A new MediaStore row titled temp.jpg is inserted on every capture, and its URI is handed
        // to the camera screen as the place to save the shot.
        values.put(MediaStore.Images.Media.TITLE, fileName);
        mCapturedImageURI = getSherlockActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ChallengeApp.screenManager.showCapturePhotoScreen(this, mCapturedImageURI);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ScreenManager.SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        // A gallery pick returns its URI in the intent.
                        photoUri = data.getData();
                        updateView();
                        break;
                    } else if (data == null){
                    	// A null intent is taken as a camera result, so the URI reserved in
                    	// launchCapturePhoto is used.
                    	photoUri = mCapturedImageURI;
                    	updateView();
                    	break;
                    }else {
                        // An intent without a URI shows this toast and then falls into default,
                        // which closes the screen only if no photo was chosen before.
                        Toast.makeText(getActivity(), getResources().getString(R.string.noimageselected), Toast.LENGTH_LONG).show();
                    }
                }
            default:
                // Also reached for cancelled or failed results; the screen closes only when there
                // is no photo yet.
                if (photoUri == null) {
                    getActivity().finish();
                }
                break;
        }
    }
}
