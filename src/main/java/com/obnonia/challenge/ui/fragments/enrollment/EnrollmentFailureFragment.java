/*
 * Shows the enrollment failure screen with the order id taken from the JSON text in
 * ChallengeApp.statuscode. The first element of that text's "statusMessage" array is itself JSON,
 * so it is parsed again to read "OrderID". The Done button and any back stack change both finish
 * the hosting activity. The back stack listener is added in onResume and removed in onPause, so it
 * acts only while this screen is resumed.
 */
package com.obnonia.challenge.ui.fragments.enrollment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.ui.fragments.BaseFragment;
import com.obnonia.challenge.ui.fragments.JSONArray;
import com.obnonia.challenge.ui.fragments.JSONException;
import com.obnonia.challenge.ui.fragments.JSONObject;
import com.obnonia.challenge.ui.fragments.Utilities;

public class EnrollmentFailureFragment extends BaseFragment implements
		FragmentManager.OnBackStackChangedListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enrollment_dd_failure,
				container, false);
		TextView message = (TextView) view.findViewById(R.id.es_message);
		// The response is parsed twice: here for the outer object's statusMessage array, then
		// below for the object encoded in that array's first string.
		JSONArray apiresponse = Utilities.GetJson(
				ChallengeApp.statuscode).getJSONArray("statusMessage");
		// Starts as a new empty object, so rspobject still refers to it if the inner parse throws
		// JSONException.
		JSONObject rspobject = new JSONObject();
		try {
			rspobject = Utilities.GetJson(apiresponse.getString(0));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The OrderID is read as a string and passed to the es_yourorderidis_dd format string.
		message.setText(getResources().getString(
		R.string.es_yourorderidis_dd,rspobject.getString("OrderID") ));
		Button done = (Button) view.findViewById(R.id.es_done);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSherlockActivity().finish();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ChallengeApp.enrollmentController.getSelectedCountry() != null) {
			ChallengeApp.INSTANCE.changeLanguage(ChallengeApp.enrollmentController.getSelectedCountry()
					.getLocale());
		}

		getSherlockActivity().getSupportActionBar().setTitle(
				getResources().getString(R.string.enrrolment_title));
		// Paired with the removal in onPause; registering in onResume keeps the listener active
		// only while the fragment is in the foreground.
		getSherlockActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
	}
	
	@Override
	public void onPause() {
		getSherlockActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
		super.onPause();
	}

	@Override
	public void onBackStackChanged() {
		// Any push or pop on the activity's back stack while this screen is showing closes the
		// whole activity instead of returning to an earlier step.
		getSherlockActivity().finish();
	}

}
