/*
 * Lets the user edit the shipping address of the user held by ChallengeApp.userController. The
 * fields are filled from that user, and a state or county spinner gets a list chosen by the user's
 * mail country. Saving first checks the fields locally, then sends the address for server
 * validation. When VALIDATE_SHIPPING_INFO completes, the address is saved either directly or after
 * the user confirms a warning; when EDIT_SHIPPING_INFO completes, a toast is shown and the back
 * stack is popped. These results reach onDone only while the fragment is resumed and so registered
 * with the action controller.
 */
package com.obnonia.challenge.ui.fragments.editinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.builders.SettingsBuilder;
import com.obnonia.challenge.app.model.editinfo.EditShippingInfo;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.fragments.BaseSettingsFragment;
import com.obnonia.challenge.ui.utils.Validation;

public class EditShippingInfoFragment extends BaseSettingsFragment
		implements AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {

	private EditText shippingAddress1;
	private EditText shippingAddress2;
	private EditText shippingCity;
	private EditText zipCode;

	/**
	 * Its list depends on the mail country, and it is hidden for AT, DE and NL. The state sent to
	 * the server is read from it for every country except those three.
	 */
	private Spinner shippingState;
	private TextView shippingCountry;

	private Button saveShippingButton;

	/**
	 * Replaced on each updateView call, and set to null for AT, DE and NL.
	 */
	private ArrayAdapter<CharSequence> statesAdapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_shipping_info, container, false);

		shippingAddress1 = (EditText) view.findViewById(R.id.edit_shipping_info_shippingaddress1);
		shippingAddress2 = (EditText) view.findViewById(R.id.edit_shipping_info_shippingaddress2);
		shippingCity = (EditText) view.findViewById(R.id.edit_shipping_info_shippingcity);
		shippingState = (Spinner) view.findViewById(R.id.edit_shipping_info_shippingstate);
		shippingCountry = (TextView) view.findViewById(R.id.edit_shipping_info_shippingcountry);
		zipCode = (EditText) view.findViewById(R.id.edit_shipping_info_zipcode);

		saveShippingButton = (Button) view.findViewById(R.id.edit_info_savebutton);
		saveShippingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Server validation starts only after the local check passes. Its answer arrives
				// later in onDone, not here.
				if (validate()) {
					performValidateShippingInfo();
				}
			}
		});

		// updateView also runs in onResume, so the fields are refilled from the stored user each
		// time the fragment resumes, and unsaved edits are overwritten.
		updateView();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering makes onProgress and onDone receive these two actions from the controller.
		ChallengeApp.actionController
				.register(this, Actions.EDIT_SHIPPING_INFO, Actions.VALIDATE_SHIPPING_INFO);
		updateView();
		// Paired with the removal in onPause, so the listener is attached only while resumed.
		getSherlockActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	public void updateView() {
		User user = ChallengeApp.userController.getUser();

		shippingAddress1.setText(user.getMailAddress1());
		shippingAddress2.setText(user.getMailAddress2());
		shippingCity.setText(user.getMailCity());
		zipCode.setText(user.getMailZip());
		shippingCountry.setText(
				getResources().getString(R.string.bi_shippingcountry, user.getMainCountry().getNameForUI()));

		// Countries without a case here leave the spinner's previous adapter in place.
		switch (user.getMailCountry()) {
			case CA:
				statesAdapter =
						ArrayAdapter.createFromResource(getSherlockActivity(), R.array.canada_province_codes,
								android.R.layout.simple_spinner_item);
				statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				shippingState.setAdapter(statesAdapter);
				break;
			case AT:
			case DE:
			case NL:
				statesAdapter = null; // no state selection for these countries
				shippingState.setAdapter(statesAdapter);
				shippingState.setVisibility(View.GONE);
				break;
			case UK:
			case GB:
				statesAdapter =
						ArrayAdapter.createFromResource(getSherlockActivity(), R.array.gb_county_codes,
								android.R.layout.simple_spinner_item);
				statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				shippingState.setAdapter(statesAdapter);
				break;
		
			case US:
				statesAdapter =
						ArrayAdapter.createFromResource(getSherlockActivity(), R.array.usa_states_codes,
								android.R.layout.simple_spinner_item);
				statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				shippingState.setAdapter(statesAdapter);
				break;
			// Ireland shows its counties from a separate display resource
			case IE:
				// The display array only feeds the spinner. The perform methods map the selected
				// position into ie_county_codes_two, so both arrays must keep the same order and
				// length.
				statesAdapter =
						ArrayAdapter.createFromResource(getSherlockActivity(),
								R.array.ie_county_codes_display,
								android.R.layout.simple_spinner_item);
				statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				shippingState.setAdapter(statesAdapter);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPause() {
		getSherlockActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
		super.onPause();
	}

	@Override
	public void onProgress(final ActionController.IAction action, final Params p) {
		// Only the two registered actions are passed to the base class's progress handling.
		if (action == Actions.EDIT_SHIPPING_INFO || action == Actions.VALIDATE_SHIPPING_INFO) {
			super.onProgress(action, p);
		}
	}

	@Override
	public void onDone(final ActionController.IAction action, final Params p) {
		super.onDone(action, p);

		if (action == Actions.VALIDATE_SHIPPING_INFO) {
			// The result touches views, so it is handled on the UI thread.
			getSherlockActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A valid address is saved with needValidate false. Otherwise the dialog's
					// continue action saves the same address anyway.
					if (ChallengeApp.userController.getEditShippingInfoResponse().isValidMainAddress()) {
						performUpdateShippingInfo(false);
					} else {
						String mesg = getResources().getString(R.string.bi_msg_invalidshippingaddress);
						showContinueOrGoBackDialog(mesg, new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								performUpdateShippingInfo(false);
							}
						});
					}
				}
			});
		}

		if (action == Actions.EDIT_SHIPPING_INFO) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.settings_yourshippingwasupdated),
							Toast.LENGTH_LONG).show();
					// After a successful save, the fragment leaves and returns to the previous
					// screen.
					getSherlockActivity().getSupportFragmentManager().popBackStack();
				}
			});
		}
	}

	/** Checks the entered address and zip code for the user's mail country. */
	private boolean validate() {
		// Failures only clear ok and never return early, so every check runs. The last failing zip
		// check is the one that keeps focus.
		boolean ok = true;

		Validation valid = new Validation(getActivity());

		if (!valid.hasText(shippingAddress1)) {
			ok = false;
		}
		if (!valid.hasText(shippingCity)) {
			ok = false;
		}

		User user = ChallengeApp.userController.getUser();

		// Only IE skips the required zip check. Every other country needs a non-empty zip.
		switch (user.getMailCountry()) {
		//case of no zip code
			case IE:
				break; 
			default:
				if (!valid.hasText(zipCode)) {
					ok = false;
				} 
				break;
		}

		// IE and any country without a case here get no format check.
		switch (user.getMailCountry()) {
			// US has no break, so a US zip must pass both checks. For example, "12345" passes
			// both, while "1234A" fails hasOnlyNumbers.
			case US:
				if (!valid.hasOnlyNumbers(zipCode)) {
					zipCode.requestFocus();
					ok = false;
				}
			case CA: // US falls through to this check
				if (!valid.hasAlphaNumeric(zipCode)) {
					zipCode.requestFocus();
					ok = false;
				}
				break;
			case NL:
			case UK:
			case GB:
				if (!valid.hasAlphaNumericWithSpaces(zipCode)) {
					zipCode.requestFocus();
					ok = false;
				}
				break;
			case DE:
				// Both DE checks run with bounds 5 and 5. For example, "1234" fails the first
				// check and passes the second.
				if (!valid.isTwoLengthValidation(zipCode, 5, 5)) {
					zipCode.requestFocus();
					ok = false;
				}
				if (!valid.hasOnlyNumbers(zipCode)) {
					zipCode.requestFocus();
					ok = false;
				}
				break;
			case AT:
				// Same pattern as DE, with bounds 4 and 4.
				if (!valid.isTwoLengthValidation(zipCode, 4, 4)) {
					zipCode.requestFocus();
					ok = false;
				}
				if (!valid.hasOnlyNumbers(zipCode)) {
					zipCode.requestFocus();
					ok = false;
				}
				break;
		}

		return ok;
	}

	private void performValidateShippingInfo() {
		User user = ChallengeApp.userController.getUser();

		// Address
		String mailAddress1 = shippingAddress1.getText().toString().trim();
		String mailAddress2 = shippingAddress2.getText().toString().trim();

		// State or County
		String mainState = "";
		// For DE, AT and NL the spinner is hidden, so the state stored on the user is sent
		// unchanged.
		switch (user.getMailCountry()) {
			case DE:
			case AT:
			case NL:
				mainState = user.getMainState();
				break;
			case IE:
				String[] ieCountyCodes = getResources().getStringArray(R.array.ie_county_codes_two);
				// The spinner position picks the code. For example, position 3 sends
				// ieCountyCodes[3].
				mainState = ieCountyCodes[shippingState.getSelectedItemPosition()];
				break;
			default:
				// Relies on the adapter that updateView set for this country.
				mainState = shippingState.getSelectedItem().toString().trim();
				break;
		}

		// City
		String mainCity = shippingCity.getText().toString().trim();

		// Zip/Postal Code
		String mailZip = zipCode.getText().toString().trim();

		EditShippingInfo editShippingInfo =
				SettingsBuilder.buildShippingInfo(mailAddress1, mailAddress2, mainCity, mainState, mailZip);
		// Marks this request as a validation request, unlike the save path, which passes its
		// caller's flag.
		editShippingInfo.setNeedToValidate(true);

		// The answer is read in onDone through getEditShippingInfoResponse.
		ChallengeApp.userController.validateShippingInfo(editShippingInfo);
	}

	/** Sends the entered shipping info to be saved. */
	private void performUpdateShippingInfo(final boolean needValidate) {
		User user = ChallengeApp.userController.getUser();

		String mailAddress1 = shippingAddress1.getText().toString().trim();
		String mailAddress2 = shippingAddress2.getText().toString().trim();
		String mainState = "";
		// Same state selection as in performValidateShippingInfo. Keep the two in step.
		switch (user.getMailCountry()) {
			case DE:
			case AT:
			case NL:
				mainState = user.getMainState();
				break;
			case IE:
				//Set mainState to the abbreviated code of the selected county
				String[] ieCountyCodes = getResources().getStringArray(R.array.ie_county_codes_two);
				mainState = ieCountyCodes[shippingState.getSelectedItemPosition()];
				break;
			default:
				mainState = shippingState.getSelectedItem().toString().trim();
				break;
		}

		String mainCity = shippingCity.getText().toString().trim();

		String mailZip = zipCode.getText().toString().trim();

		// Now saving
		EditShippingInfo editShippingInfo =
				SettingsBuilder.buildShippingInfo(mailAddress1, mailAddress2, mainCity, mainState, mailZip);
		editShippingInfo.setNeedToValidate(needValidate);

		// Completion comes back through EDIT_SHIPPING_INFO in onDone.
		ChallengeApp.userController.editShippingInfo(editShippingInfo);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View selected, final int pos, final long id) {
	}

	@Override
	public void onBackStackChanged() {
	}
}
