/*
 * Shows the enrollment success screen with the new order id. The id comes from the enrollment
 * controller's current response when that response exists and holds a non-zero OrderID. Otherwise
 * it is read from the JSON text in ChallengeApp.rspdebit. As on the failure screen, Done and any
 * back stack change finish the hosting activity. The back stack listener is live only between
 * onResume and onPause.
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

public class EnrollmentSuccessfullFragment extends BaseFragment implements
		FragmentManager.OnBackStackChangedListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enrollment_successful,
				container, false);
		TextView message = (TextView) view.findViewById(R.id.es_message);
		// 0 marks "no id yet". A missing response keeps it 0 and triggers the fallback below.
		int orderid = 0;
		if (ChallengeApp.enrollmentController.getCurrentEnrollmentResponse() !=null){
			orderid =ChallengeApp.enrollmentController.getCurrentEnrollmentResponse().getOrderID();
		}
		// Fallback: the first statusMessage entry of rspdebit is a JSON string, parsed again so
		// its OrderID can be read as an int.
		if (orderid ==0){
		JSONArray apiresponse = Utilities.GetJson(
				ChallengeApp.rspdebit).getJSONArray("statusMessage");
		// Starts as a new empty object, so rspobject still refers to it if the inner parse throws.
		JSONObject rspobject = new JSONObject();
		try {
			rspobject = Utilities.GetJson(apiresponse.getString(0));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		orderid =rspobject.getInt("OrderID");
		}
		// The id is formatted as an integer into es_yourorderidis, whichever source supplied it.
		message.setText(getResources().getString(
				R.string.es_yourorderidis, orderid ));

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
		// Added here and removed in onPause, so a back stack change reaches this screen only while
		// it is resumed.
		getSherlockActivity().getSupportFragmentManager()
				.addOnBackStackChangedListener(this);
	}

	@Override
	public void onPause() {
		getSherlockActivity().getSupportFragmentManager()
				.removeOnBackStackChangedListener(this);
		super.onPause();
	}

	@Override
	public void onBackStackChanged() {
		// Any back stack push or pop while showing closes the activity instead of going back into
		// the finished enrollment.
		getSherlockActivity().finish();
	}

}
