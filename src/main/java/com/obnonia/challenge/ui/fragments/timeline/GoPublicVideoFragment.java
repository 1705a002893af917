/*
 * Lets the user attach a video to a challenge they are creating and publish it, or skip the video
 * and create the challenge as it is. The challenge arrives as JSON in the fragment arguments and
 * is parsed once in onCreateView. The video URI stored by onActivityResult drives both the label
 * in updateView and the check in validate. Publishing needs a video and the terms box, then hands
 * the challenge, the file path and the Project 10 flag to an uploader service; skipping calls the
 * timeline controller directly. When CREATE_CHALLENGE completes, onDone reloads the challenges and
 * opens the active one's timeline.
 */
package com.obnonia.challenge.ui.fragments.timeline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.app.model.project10.Project10Step;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.parser.JsonParser;
import com.obnonia.challenge.services.BaseUploaderService;
import com.obnonia.challenge.services.TimelineGoPublicVideoUploaderService;
import com.obnonia.challenge.ui.flow.ScreenManager;

public class GoPublicVideoFragment extends PostVideoFragment {
	
	/**
	 * Argument key under which the caller stores the challenge as a JSON string; onCreateView
	 * reads it from getArguments(), so the arguments must be set before the view is created.
	 */
	public static final String GO_PUBLIC_CHALLENGE = "go_public_challenge";
	private TextView p10Text;
	private ImageView p10Logo;
	private LinearLayout chooseVideoLayout;
	private TextView chooseVideoTextView;
	private CheckBox thisIsMyP10VideoChk;
	private CheckBox iAgreeTermAndCondChk;
	private TextView termsAndCondLink;
	private Button goPublic;
	private TextView skipForNow;
	private Challenge challenge = null;
	private Uri videoUri=null;
	private boolean isIWantItVideo = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_go_public_video, container, false);
		Bundle arguments = getArguments();
		String challenString = (String) arguments.get(GO_PUBLIC_CHALLENGE);
		challenge = JsonParser.fromJson(Challenge.class, challenString);
		// Read from the host activity's intent, not the fragment arguments, so the activity must
		// be started with extras; a missing key yields false.
		isIWantItVideo = getSherlockActivity().getIntent().getExtras().getBoolean("is_iwantit_video");
		
		p10Text = (TextView) view.findViewById(R.id.p10text);
		p10Logo = (ImageView) view.findViewById(R.id.p10logo);
		chooseVideoTextView  = (TextView) view.findViewById(R.id.gopublicvideo_choose_video);
		chooseVideoLayout  = (LinearLayout) view.findViewById(R.id.gopublicvideo_choosevideolayout);

		
		chooseVideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchChooser(false);
			}
		});
		
		thisIsMyP10VideoChk = (CheckBox) view.findViewById(R.id.thisistheproject10video);
		// For the I-want-it video the Project 10 box is ticked and locked. The later call to
		// updateView at the end of this method still unticks it when the current Project 10 step
		// is not i_want_it, and that later call wins.
		if (isIWantItVideo ){
			thisIsMyP10VideoChk.setChecked(isIWantItVideo);
			thisIsMyP10VideoChk.setEnabled(false);
		}
		
		iAgreeTermAndCondChk = (CheckBox) view.findViewById(R.id.iagreetothetermsandconditions);
		termsAndCondLink = (TextView) view.findViewById(R.id.gopublicvideo_termsandconditions);
		termsAndCondLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user's mail country picks the terms page: IE, GB and UK get the Irish
				// enrolment terms and every other country gets the general video terms, both
				// loaded from bundled assets.
				switch (ChallengeApp.userController.getUser().getMailCountry()) {
	            case IE:
	            case GB:
	            case UK:
	                ChallengeApp.screenManager.showHTMLDocument(getSherlockActivity(), "file:///android_asset/www/TermsAndConditions_Enrol_IE.html");
	                break;
	            default:
	                ChallengeApp.screenManager.showHTMLDocument(getSherlockActivity(), "file:///android_asset/www/TermsAndConditions_Video.html");
	            	break;
	        }
			}
		});
		
		
		
		goPublic = (Button) view.findViewById(R.id.gopublicvideo_gopublic);
		goPublic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validate shows its own dialog when no video is chosen, so goPublic runs only
				// with a non-null videoUri.
				if (validate()) {
					goPublic();
				}
			}
		});

		skipForNow = (TextView) view.findViewById(R.id.gopublicvideo_skip);
		skipForNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping creates the challenge without any video; the result comes back through
				// onDone, which onResume registers for CREATE_CHALLENGE.
				Logger.info(JsonParser.toJson(challenge));
				ChallengeApp.timeLineController.createChallenge(challenge);
			}
		});
		
		// Must come after every view lookup above, since updateView touches the label, logo, text
		// and checkbox.
		updateView();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ChallengeApp.actionController.register(this, Actions.CREATE_CHALLENGE);
	}
	
	@Override
	protected void updateView() {
		
		//Check if it is a video selected
		if(videoUri != null){
			chooseVideoTextView.setText(getResources().getString(R.string.gopublicvideo_changevideo));
		}else{
			chooseVideoTextView.setText(getResources().getString(R.string.gopublicvideo_choosevideo));
		}
		
		//Check if user is on Project 10
		if(ChallengeApp.projectTenController.getCurrentStep() != Project10Step.i_want_it){
			p10Logo.setVisibility(View.GONE);
			p10Text.setVisibility(View.GONE);
			thisIsMyP10VideoChk.setChecked(false);
			thisIsMyP10VideoChk.setVisibility(View.GONE);
		}else{
			p10Logo.setVisibility(View.VISIBLE);
			p10Text.setVisibility(View.VISIBLE);
			thisIsMyP10VideoChk.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Only the video is checked here; the terms box is checked later in goPublic, with its own
	 * message.
	 */
	private boolean validate() {
		boolean valid = true;
		// Check if there is a video
		if (videoUri == null) {
			ChallengeApp.dialogManager.showMessage(getSherlockActivity(),
					getResources().getString(R.string.validation_error_title),
					getResources().getString(R.string.gopublicvideo_selectvideoorskipstep));
			valid = false;
		}
		return valid;
	}
	
	private void goPublic() {
		if(iAgreeTermAndCondChk.isChecked()){
			// The content URI from the picker is turned into a file path, which is what the
			// uploader service takes.
			String path = StringUtils.getRealPathFromURI(getSherlockActivity(), videoUri);
			// The host activity is cast to the uploader listener, so this fragment must live in an
			// activity that implements BaseUploaderService.UploaderListener, or the cast throws
			// ClassCastException.
			TimelineGoPublicVideoUploaderService.start(getActivity(), (BaseUploaderService.UploaderListener) getBaseActivity(), challenge, path, thisIsMyP10VideoChk.isChecked());
		}else{
			ChallengeApp.dialogManager.showMessage(getSherlockActivity(),
					getResources().getString(R.string.youhavetoagreetermsandcond));
		}
	}

	
	@Override
	public void onPost() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Missing break is deliberate: after handling SELECT_VIDEO, control falls into default, so
		// with no video yet the activity finishes.
		case ScreenManager.SELECT_VIDEO:
			if (resultCode == Activity.RESULT_OK) {  
				if(data != null && data.getData() != null){
			        		videoUri = data.getData();    
			        		updateView();
			    }else{
			    	Toast.makeText(getActivity(), getResources().getString(R.string.novideoselected), Toast.LENGTH_LONG).show();
			    }  
			}
		default:
			// Reached for every request code. A cancelled or empty re-pick keeps an earlier video,
			// because only a null videoUri closes the screen.
			if(videoUri == null){
				getActivity().finish();
			}
			break;
		}
	}
	
    @Override
    public void onDone(ActionController.IAction action, Params params) {
        super.onDone(action, params);
        // The cached challenges predate the new one, so they are loaded again.
        ChallengeApp.timeLineController.refreshAllChallenges();
        // The screen changes only when the controller reports an active challenge; with none, the
        // user stays on this fragment.
        Challenge active = ChallengeApp.timeLineController.getActiveChallenge();
        if (active != null) {
        	ChallengeApp.screenManager.showMyTimeLineScreen(getSherlockActivity(), active.getId().getId(), active.getStartDate());
        }
    }

}
