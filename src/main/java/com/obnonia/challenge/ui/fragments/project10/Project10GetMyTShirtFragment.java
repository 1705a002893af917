/*
 * Collects a shipping address, shirt size and charity choice for a T-shirt order, then submits it
 * in two steps. Submit first sends only the charity donation; when DONATE_CHARITY completes,
 * onDone builds the T-shirt record from the form as it stands then and submits that, and
 * PROJECT_TEN_T_SHIRT completion opens the congratulation screen. The user's main country decides
 * the region list, the country label and whether the detailed charity pickers appear. Those
 * pickers are filled only after GET_CHARITIES returns, from the controller's charities filtered by
 * the chosen country and state. The charityselected flag and adapterCharities are shared between
 * the listeners, validation and submission.
 */
package com.obnonia.challenge.ui.fragments.project10;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.project10.Charity;
import com.obnonia.challenge.app.model.project10.Project10TShirt;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.fragments.BaseFragment;
import com.obnonia.challenge.ui.utils.Validation;

public class Project10GetMyTShirtFragment extends BaseFragment {

	private RadioGroup sexRadioGroup;
	private RadioButton maleRadioButton;
	private EditText p10TshirtFullName;
	private EditText p10TshirtStreetAddress;
	private EditText p10TshirtCity;
	private Spinner stateSpinner;
	private TextView p10TshirtCountry;
	private EditText p10TshirtPhone;
	private EditText p10TshirtEmailAddress;
	private EditText p10TshirtZipCode;

	private Spinner charityCountrySpinner;
	private Spinner charityStateSpinner;
	private Spinner charityCharitySpinner;
	private Spinner charitySpinner;
	
	private Spinner maleTShirtSizesSpinner;
	private Spinner femaleTShirtSizesSpinner;

	/**
	 * These adapters may back two spinners at once: for a US user, stateSpinner and
	 * charityStateSpinner both use usStatesAdapter.
	 */
	private ArrayAdapter<CharSequence> canadaProvincesAdapter;
	private ArrayAdapter<CharSequence> usStatesAdapter;
	private ArrayAdapter<CharSequence> gbCountyAdapter;
	private ArrayAdapter<CharSequence> ieCountyAdapter;
	
	/**
	 * Filled by the state listener added in updateCharities; performDonateToProject10 takes its
	 * selected item when no fixed charity id applies, and treats it being empty as no charity
	 * chosen.
	 */
	private ArrayAdapter<Charity> adapterCharities;

	private Button submitButton;
	/**
	 * False only while the charity spinner sits at position 0, the prompt; validate refuses to
	 * submit and shows a message while it is false.
	 */
	public boolean charityselected = false;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_project10_get_my_tshirt, container, false);
		this.maleRadioButton = (RadioButton) view.findViewById(R.id.project10_mytshirt_radio_male);
		this.sexRadioGroup = (RadioGroup) view.findViewById(R.id.project10_mytshirt_radio_group);
		this.sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Project10GetMyTShirtFragment.this.updateSpinnerVisibility();
			}

		});
		this.p10TshirtFullName = (EditText) view.findViewById(R.id.project10_mytshirt_fullname);
		this.p10TshirtStreetAddress = (EditText) view.findViewById(R.id.project10_mytshirt_streetaddress);
		this.p10TshirtCity = (EditText) view.findViewById(R.id.project10_mytshirt_city);
		this.stateSpinner = (Spinner) view.findViewById(R.id.project10_mytshirt_state);
		this.p10TshirtCountry = (TextView) view.findViewById(R.id.project10_mytshirt_country);
		this.p10TshirtPhone = (EditText) view.findViewById(R.id.project10_mytshirt_phone);
		this.p10TshirtEmailAddress = (EditText) view.findViewById(R.id.project10_mytshirt_emailaddress);
		this.p10TshirtZipCode = (EditText) view.findViewById(R.id.project10_mytshirt_zipcode);
		this.maleTShirtSizesSpinner = (Spinner) view.findViewById(R.id.project10_mytshirt_male_sizes);
		this.femaleTShirtSizesSpinner = (Spinner) view.findViewById(R.id.project10_mytshirt_female_sizes);
		
		this.charitySpinner = (Spinner) view.findViewById(R.id.project10_mytshirt_charities);
		
		this.charityCountrySpinner = (Spinner) view.findViewById(R.id.project10_mytshirt_charities_country);
		// A country change points the charity state spinner at that country's region list; once
		// updateCharities has added its listener, the new selection reloads the charity list.
		this.charityCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateStateSpinnerValues();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		this.charityStateSpinner = (Spinner) view.findViewById(R.id.project10_mytshirt_charities_state);
		// The state spinner has no listener yet, so this selection does not load any charities.
		// updateCharities() adds the listener and sets the state list again once GET_CHARITIES
		// returns.
		this.charityStateSpinner.setSelection(0);
		this.charityCharitySpinner = (Spinner) view.findViewById(R.id.project10_mytshirt_charities_charity);
		

		// The IE adapter shows the display array, but buildProject10TShirt maps the selected
		// position into ie_county_codes_two, so both arrays must keep the same length and order.
		this.canadaProvincesAdapter = ArrayAdapter.createFromResource(getSherlockActivity(), R.array.canada_province_codes, android.R.layout.simple_spinner_item);
		this.canadaProvincesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.usStatesAdapter = ArrayAdapter.createFromResource(getSherlockActivity(), R.array.usa_states_codes, android.R.layout.simple_spinner_item);
		this.usStatesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.gbCountyAdapter = ArrayAdapter.createFromResource(getSherlockActivity(), R.array.gb_county_codes, android.R.layout.simple_spinner_item);
		this.gbCountyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.ieCountyAdapter = ArrayAdapter.createFromResource(getSherlockActivity(), R.array.ie_county_codes_display, android.R.layout.simple_spinner_item);
		this.ieCountyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Starts empty and is filled only after charities are retrieved, so the detailed picker
		// has nothing to select before GET_CHARITIES completes.
		this.adapterCharities = new ArrayAdapter<Charity>(getSherlockActivity(),
				android.R.layout.simple_spinner_item);
		this.charityCharitySpinner.setAdapter(this.adapterCharities);
		
		this.charitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is the only charity choice that can open the country, state and
				// charity pickers, and only outside DE, AT, IE and NL. performDonateToProject10
				// reads the picked charity while they are shown, else maps the position to a fixed
				// id.
				if (position == 1) {
					charityselected=true;
					User user = ChallengeApp.userController.getUser();
					switch (user.getMainCountry()) {
						case DE:
						case AT:
						case IE:
						case NL:
							charityCountrySpinner.setVisibility(View.GONE);
							charityStateSpinner.setVisibility(View.GONE);
							charityCharitySpinner.setVisibility(View.GONE);
							break;
						default:
							charityCountrySpinner.setVisibility(View.VISIBLE);
							charityStateSpinner.setVisibility(View.VISIBLE);
							charityCharitySpinner.setVisibility(View.VISIBLE);
							break;
					}
				} else {
					// Positions 2 and up are fixed charities that need no pickers, so they count
					// as a choice and hide the pickers.
					if (position == 0){
						charityselected=false;
					}else{
						charityselected=true;
					}
					charityCountrySpinner.setVisibility(View.GONE);
					charityStateSpinner.setVisibility(View.GONE);
					charityCharitySpinner.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		

		this.submitButton = (Button) view.findViewById(R.id.project10_mytshirt_submit);
		this.submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Project10GetMyTShirtFragment.this.validate()) {
					performDonateToProject10();
				}
			}
		});

		// Male is the default; validate and buildProject10TShirt read the male size spinner while
		// this button is checked.
		this.maleRadioButton.setChecked(true);

		// Registration comes before the request, so a GET_CHARITIES result can reach onDone.
		ChallengeApp.actionController.register(this, Actions.GET_CHARITIES, Actions.DONATE_CHARITY);

		ChallengeApp.projectTenController.retrieveAllCharities();

		// Runs after the charity country listener is attached, so the default country selection
		// set here also picks the charity state list.
		updateView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// PROJECT_TEN_T_SHIRT is registered only here, so the congratulation step reaches onDone
		// once the fragment has resumed.
		ChallengeApp.actionController.register(this, Actions.PROJECT_TEN_T_SHIRT, Actions.DONATE_CHARITY);
	}

	/**
	 * Sets the text fields to sample values only; sizes, state and charity still have to be chosen
	 * for validate to pass.
	 */
	private void fillForTesting() {
		this.p10TshirtFullName.setText("testtest");
		this.p10TshirtStreetAddress.setText("100 SAMPLE LANE");
		this.p10TshirtCity.setText("SAMPLEVILLE");
		this.p10TshirtPhone.setText("5550100000");
		this.p10TshirtEmailAddress.setText("tester@mail.example");
		this.p10TshirtZipCode.setText("00000");
	}

	/**
	 * Sets the shipping region list, the country label (later sent as the country) and the default
	 * charity country. DE, AT and NL hide the shipping state spinner, because buildProject10TShirt
	 * takes their state from the profile. UK, GB and IE leave the charity country spinner as it
	 * is.
	 */
	private void updateView() {
		User user = ChallengeApp.userController.getUser();
		switch (user.getMainCountry()) {
			case US:
				this.stateSpinner.setAdapter(this.usStatesAdapter);
				this.p10TshirtCountry.setText(getResources().getString(R.string.p10_country_us));
				this.charityCountrySpinner.setSelection(0); // USA
				updateStateSpinnerValues();
				break;
			case UK:
			case GB:
				this.stateSpinner.setAdapter(this.gbCountyAdapter);
				this.p10TshirtCountry.setText(getResources().getString(R.string.p10_country_uk));
				break;
			case CA:
				this.stateSpinner.setAdapter(this.canadaProvincesAdapter);
				this.p10TshirtCountry.setText(getResources().getString(R.string.p10_country_ca));
				this.charityCountrySpinner.setSelection(1); // Canada
				updateStateSpinnerValues();
				break;
			case DE:
				this.stateSpinner.setAdapter(null);
				this.stateSpinner.setVisibility(View.GONE);
				this.p10TshirtCountry.setText(getResources().getString(R.string.p10_country_de));
				this.charityCountrySpinner.setSelection(0); // USA
				updateStateSpinnerValues();
				break;
			case AT:
				this.stateSpinner.setAdapter(null);
				this.stateSpinner.setVisibility(View.GONE);
				this.p10TshirtCountry.setText(getResources().getString(R.string.p10_country_at));
				this.charityCountrySpinner.setSelection(0); // USA
				updateStateSpinnerValues();
				break;
			case IE:
				this.stateSpinner.setAdapter(this.ieCountyAdapter);
				this.p10TshirtCountry.setText(getResources().getString(R.string.p10_country_ie));
				break;
			case NL:
				this.stateSpinner.setAdapter(null);
				this.stateSpinner.setVisibility(View.GONE);
				this.p10TshirtCountry.setText(getResources().getString(R.string.p10_country_nl));
				this.charityCountrySpinner.setSelection(0);
				updateStateSpinnerValues();
				break;
		}
	}

	/**
	 * Updates charity state values depending on the country
	 */
	private void updateStateSpinnerValues() {
		// Positions outside 0 to 2 leave the current state list unchanged.
		switch (charityCountrySpinner.getSelectedItemPosition()) {
			case 0: // USA
				this.charityStateSpinner.setAdapter(this.usStatesAdapter);
				break;
			case 1: // Canada
				this.charityStateSpinner.setAdapter(this.canadaProvincesAdapter);
				break;
			case 2: // UK
				this.charityStateSpinner.setAdapter(this.gbCountyAdapter);
				break;
		}
	}

	/**
	 * Depending on the gender selected, show the t-shirt spinner with male or female sizes
	 */
	private void updateSpinnerVisibility() {
		// Any state other than male checked, including none, shows the female sizes.
		if (this.maleRadioButton.isChecked()) {
			this.maleTShirtSizesSpinner.setVisibility(View.VISIBLE);
			this.femaleTShirtSizesSpinner.setVisibility(View.GONE);
		} else {
			this.maleTShirtSizesSpinner.setVisibility(View.GONE);
			this.femaleTShirtSizesSpinner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs every check without stopping at the first failure, so all problems are flagged in one
	 * pass. The result is true only if all checks pass. For example, an IE user with an empty ZIP
	 * can still pass.
	 */
	private boolean validate() {
		boolean result = true;
		Validation validation = new Validation(getActivity());

		if (!validation.hasText(this.p10TshirtFullName)) {
			result = false;
		}
		if (!validation.hasText(this.p10TshirtStreetAddress)) {
			result = false;
		}
		if (!validation.hasText(this.p10TshirtCity)) {
			result = false;
		}
		
		User user = ChallengeApp.userController.getUser();
		switch (user.getMainCountry()) {
			case IE:
				// ZIP field is not required for Ireland
				break;
			default:
				if (!validation.hasText(this.p10TshirtZipCode)) {
					result = false;
				}
				break;
		}		
		if (!validation.hasText(this.p10TshirtPhone)) {
			result = false;
		}		
		if (!validation.hasText(this.p10TshirtEmailAddress)) {
			result = false;
		}		
		if (!validation.isEmailAddress(this.p10TshirtEmailAddress, true)) {
			result = false;
		}		
		if (!validation.isPhoneNumber(this.p10TshirtPhone, true)) {
			result = false;
		}		
		// Only the size spinner for the checked gender is checked; the hidden one may stay at its
		// prompt.
		if (this.maleRadioButton.isChecked()) {
			if (!isSpinnerSelected(this.maleTShirtSizesSpinner, true)) {
				result = false;
			}
		} else {
			if (!isSpinnerSelected(this.femaleTShirtSizesSpinner, true)) {
				result = false;
			}
		}
		
		// Checked last, after the size check, so its dialog comes after any size message.
		if (!charityselected){
			String msj = getResources().getString(R.string.tshirt_must_select_charity);
			ChallengeApp.dialogManager.showMessage(getActivity(), msj);
			result = false;
		}

		return result;
	}
	
	/**
	 * Position 0 is treated as the unselected prompt. The flag picks the size message over the
	 * charity one, and every call here passes true.
	 */
	private boolean isSpinnerSelected(Spinner spinner, boolean isTshirtSize) {
		boolean selected;
		if (spinner.getSelectedItemPosition() == 0) {
			String msj = getResources().getString(R.string.tshirt_must_select_charity);
			if(isTshirtSize){
				msj = getResources().getString(R.string.tshirt_must_select_size);
			}
			
			ChallengeApp.dialogManager.showMessage(getActivity(), msj);
			selected = false;
		} else {
			selected = true;
		}
		return selected;	
	}

	/**
	 * Called on DONATE_CHARITY, so it reads the form at that moment; edits made after pressing
	 * submit end up in the shirt record.
	 */
	private Project10TShirt buildProject10TShirt() {
		User user = ChallengeApp.userController.getUser();
		Project10TShirt p10TShirt = new Project10TShirt();
		p10TShirt.setCustomerid(user.getCustomerId());
		
		if (this.maleRadioButton.isChecked()) {
			p10TShirt.setGender(getResources().getString(R.string.male));
			p10TShirt.setShirtSize(maleTShirtSizesSpinner.getSelectedItem().toString());			
		} else {
			p10TShirt.setGender(getResources().getString(R.string.female));
			p10TShirt.setShirtSize(femaleTShirtSizesSpinner.getSelectedItem().toString());			
		}
		
		p10TShirt.setName(p10TshirtFullName.getText().toString().trim());
		p10TShirt.setAddress(p10TshirtStreetAddress.getText().toString().trim());
		p10TShirt.setCity(p10TshirtCity.getText().toString().trim());
		String state = null;
		switch (user.getMainCountry()) {
			case DE:
			case AT:
			case NL:
				// The state spinner is hidden for these countries, so the state stored on the user
				// profile is used.
				state = user.getMainState();				
				break;
			case IE:
				// Turns the displayed county position into its code, e.g. position 3 gives
				// states[3].
				String[] states = getResources().getStringArray(R.array.ie_county_codes_two);
				state = states[this.stateSpinner.getSelectedItemPosition()];
				break;
			default:
				// For US, GB, UK and CA the state sent is the selected entry's text from the
				// matching codes array.
				state = this.stateSpinner.getSelectedItem().toString();
				break;				
		}
			
		p10TShirt.setState(state);
		// For IE the ZIP may be empty, because validate skips it there.
		p10TShirt.setZip(p10TshirtZipCode.getText().toString().trim());
		// The country comes from the label text that updateView set.
		p10TShirt.setCountry(p10TshirtCountry.getText().toString().trim());
		p10TShirt.setPhone(p10TshirtPhone.getText().toString().trim());
		p10TShirt.setEmail(p10TshirtEmailAddress.getText().toString().trim());
		
		return p10TShirt;
	}

	

	/**
	 * Submit the form to perform a donation to Project 10
	 */
	private void performDonateToProject10() {
		// 0 acts as a marker meaning take the charity from the detailed picker.
		int charityId = 0;
	
		// Position 1 leaves charityId at 0 where its pickers are shown, which means the charity
		// from the detailed picker is used; where they are hidden it maps, like 4, to
		// GREATEST_NEED_CHARITY.
		switch (charitySpinner.getSelectedItemPosition()) {
		case 1:
			if (charityCountrySpinner.getVisibility() != View.VISIBLE)
				charityId=Charity.GREATEST_NEED_CHARITY;
			break;
		case 2:
			charityId=Charity.DISASTER_RELIEF_CHARITY;
			break;
		case 3:
			charityId=Charity.FEEDING_AMERICA;
			break;
		case 4:
			charityId=Charity.GREATEST_NEED_CHARITY;
			break;
		// Position 0 and any position above 4 also leave 0, but validate already rejects position
		// 0.
		default:
			
			break;
		}
		
		if (charityId == 0){
			// An empty list means no charity exists for the chosen country and state, so only a
			// message is shown and nothing is sent.
			if (this.adapterCharities.isEmpty()){
				String msj = getResources().getString(R.string.tshirt_must_select_charity);
				ChallengeApp.dialogManager.showMessage(getActivity(), msj);
				return;
			}else{
				// The cast holds because adapterCharities only ever holds Charity objects.
				Charity charity = (Charity) this.charityCharitySpinner.getSelectedItem();
				charityId = charity.getId();
			}
			
		}

		// Sends only the donation; its DONATE_CHARITY completion triggers the T-shirt form in
		// onDone.
		ChallengeApp.projectTenController.submitProjectTenDonation(charityId);
	}

	@Override
	public void onDone(ActionController.IAction action, Params bundle) {
		super.onDone(action, bundle);
		if (action == Actions.DONATE_CHARITY) {
			// The shirt form goes out only after the donation succeeds, which gives the two
			// submissions their fixed order.
			Project10TShirt project10tShirt  = buildProject10TShirt();
			ChallengeApp.projectTenController.setProject10tShirt(project10tShirt);
			ChallengeApp.projectTenController.submitProject10TShirtForm();
		} else if (action == Actions.PROJECT_TEN_T_SHIRT) {
			// Screen changes are posted with runOnUiThread before touching the views.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());
					ChallengeApp.screenManager.showProject10CongratulationScreen(getSherlockActivity());
				}
			});
		} else if (action == Actions.GET_CHARITIES) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateCharities();
				}
			});
		}
	}
	
	private void updateCharities() {
		// This listener is attached only after charities arrive, so state choices before then load
		// nothing.
		this.charityStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View selectedView, int position, long id) {
				// Cleared first so charities from an earlier state never mix into the new list.
				adapterCharities.clear();

				CountryCodes country = null;
				// Positions 0, 1 and 2 match the order in updateStateSpinnerValues; any other
				// position leaves country null.
				switch (charityCountrySpinner.getSelectedItemPosition()) {
					case 0:
						country = CountryCodes.US;
						break;
					case 1:
						country = CountryCodes.CA;
						break;
					case 2:
						country = CountryCodes.GB;
						break;
				}
				// The state is the selected code text, trimmed, e.g. an entry from
				// usa_states_codes, and it must match the state stored on each charity.
				String state = Project10GetMyTShirtFragment.this.charityStateSpinner.getSelectedItem().toString().trim();
				for (Charity c : ChallengeApp.projectTenController.getCharitiesByCountryAndState(country, state)) {
					adapterCharities.add(c);
				}
				adapterCharities.notifyDataSetChanged();

				// With no matches the picker is hidden. The no-charity message appears only once a
				// charity choice past the prompt has been made.
				if (adapterCharities.isEmpty()) {
					if (charitySpinner.getSelectedItemPosition()>0){
						ChallengeApp.dialogManager.showMessage(getSherlockActivity(),
								getResources().getString(R.string.no_charity_message));
					}
					charityCharitySpinner.setVisibility(View.GONE);
				} else {
					charityCharitySpinner.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		// Setting the state list again selects its first state afresh, so the new listener fires
		// and loads its charities even when that state was already selected.
		updateStateSpinnerValues();
		
	}
	

}
