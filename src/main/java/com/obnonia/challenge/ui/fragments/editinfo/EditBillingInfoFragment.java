/*
 * Shows an editable form for card details and billing address, prefilled from the user's main
 * address, and sends it to the user controller in two steps. The main country picks the state or
 * county list shown, the card types offered, the zip code rules and how the state value is sent.
 * Saving runs local field checks first, then a server-side validation request. The
 * VALIDATE_BILLING_INFO result in onDone either submits the update or shows a dialog. The
 * EDIT_BILLING_INFO result shows a toast and pops the back stack. Both request methods read the
 * current widget values at call time, so the fields must not be cleared between them.
 */
package com.obnonia.challenge.ui.fragments.editinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.builders.SettingsBuilder;
import com.obnonia.challenge.app.model.editinfo.EditBillingInfo;
import com.obnonia.challenge.app.model.editinfo.ValidateEditBillingInfoResponse;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.fragments.BaseSettingsFragment;
import com.obnonia.challenge.ui.utils.Validation;

import java.util.ArrayList;
import java.util.List;

public class EditBillingInfoFragment extends BaseSettingsFragment implements FragmentManager.OnBackStackChangedListener{
	
	private EditText cardHolderName;
	private EditText cardNumber;
	private EditText cardExpiration;
	private EditText cardCCV;
	private Spinner cardType;
	private EditText billingAddress1;
	private EditText billingAddress2;
	private EditText billingCity;
	private EditText zipCode;
	private Button savePaymentButton;
	private Spinner billingState;
	private TextView billingCountry;
	
	
	/**
	 * Holds the adapter last set on billingState by updateView; it is null for DE, AT and NL,
	 * where the state spinner is hidden.
	 */
	private ArrayAdapter<CharSequence> statesAdapter;
	
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_billing_info, container, false);
        
        cardHolderName = (EditText)view.findViewById(R.id.edit_billing_info_cardholdername);
        
        cardNumber = (EditText)view.findViewById(R.id.edit_billing_info_cardnumber);
        cardExpiration = (EditText)view.findViewById(R.id.edit_billing_info_cardexpiration);
        cardCCV = (EditText)view.findViewById(R.id.edit_billing_info_cardccv);
        cardType = (Spinner)view.findViewById(R.id.edit_billing_info_card);
        
        billingAddress1 = (EditText)view.findViewById(R.id.edit_billing_info_billingaddress1);
        billingAddress2 = (EditText)view.findViewById(R.id.edit_billing_info_billingaddress2);
        billingCity = (EditText)view.findViewById(R.id.edit_billing_info_billingcity);
        billingState = (Spinner)view.findViewById(R.id.edit_billing_info_billingstate);
        billingCountry = (TextView)view.findViewById(R.id.edit_billing_info_billingcountry);
        zipCode = (EditText)view.findViewById(R.id.edit_billing_info_zipcode);
        
        savePaymentButton = (Button)view.findViewById(R.id.edit_info_savebutton);
        
        
   
        // The server validation request is sent only when every local check in validate passes;
        // otherwise nothing leaves the device.
        savePaymentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validate()){
					performValidateBillingInfo();
				}
			}
		});
        
        // Fills the address fields and spinners as soon as the views exist; onResume calls it
        // again.
        updateView();
        
        return view;
	}
	
	public void onResume() {
		super.onResume();
		// Registration for these two actions is what routes their progress and completion
		// callbacks into onProgress and onDone below.
		ChallengeApp.actionController.register(this, Actions.EDIT_BILLING_INFO, Actions.VALIDATE_BILLING_INFO);
		// Refreshing here overwrites any address text the user typed with the stored main address
		// and resets the state spinner to its first entry.
		updateView();
		getSherlockActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
		
	}
	
	/**
	 * Only the address fields, country label and spinners are filled; the card holder, number,
	 * expiration and CCV fields are left as they are.
	 */
	public void updateView() {
		User user = ChallengeApp.userController.getUser();
		
		billingAddress1.setText(user.getMainAddress1());
		billingAddress2.setText(user.getMainStreet2());
		billingCity.setText(user.getMainCity());
		zipCode.setText(user.getMainZip());
		
		// The country is shown as read-only text built from the main country. The state and zip
		// rules follow the main country too.
		billingCountry.setText(getResources().getString(R.string.bi_billingcountry, user.getMainCountry().getNameForUI()));
		
		//en base al pais actualizo los combos
        switch (user.getMainCountry()) {
		case US:
			// Each list-based country gets a fresh adapter from its resource array and starts on
			// the first entry.
			statesAdapter = ArrayAdapter.createFromResource(this.getSherlockActivity(), R.array.usa_states_codes, android.R.layout.simple_spinner_item);
			statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			billingState.setAdapter(statesAdapter);
			billingState.setSelection(0);
			break;
        case UK:
        case GB:
			statesAdapter = ArrayAdapter.createFromResource(this.getSherlockActivity(), R.array.gb_county_codes, android.R.layout.simple_spinner_item);
			statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			billingState.setAdapter(statesAdapter);
			billingState.setSelection(0);
			break;
        case CA:
			statesAdapter = ArrayAdapter.createFromResource(this.getSherlockActivity(), R.array.canada_province_codes, android.R.layout.simple_spinner_item);
			statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			billingState.setAdapter(statesAdapter);
			billingState.setSelection(0);
			break;
        case DE:
        case AT:
        case NL:
        	// These countries have no state choice: the spinner is emptied and hidden, and the
        	// submit methods send the user's stored main state instead.
        	statesAdapter = null;
			billingState.setAdapter(statesAdapter);
    		billingState.setVisibility(View.GONE);
			break;
        case IE:
			// The spinner shows display names, but the submit methods map the selected position
			// into ie_county_codes_two, so both arrays must keep the same order and length.
			statesAdapter = ArrayAdapter.createFromResource(this.getSherlockActivity(), R.array.ie_county_codes_display, android.R.layout.simple_spinner_item);
			statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			billingState.setAdapter(statesAdapter);
			billingState.setSelection(0);
			break;
		default:
			break;
		}
        
        
        
        // The card type spinner is rebuilt only for AT and DE; other countries leave whatever
        // adapter the spinner already has.
        switch (user.getMainCountry()) {
		case AT:
			// AT offers only the first two entries of credit_card_types. Because the list is a
			// prefix of the resource array, a spinner position still equals the index in that
			// array.
			String[] creditCards = getResources().getStringArray(R.array.credit_card_types);
	        List<String> cardsList = new ArrayList<String>();
	        cardsList.add(creditCards[0]);
	        cardsList.add(creditCards[1]);
	        
	        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getSherlockActivity(), android.R.layout.simple_spinner_item, cardsList);
	        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        cardType.setAdapter(dataAdapter);
			break;
		// DE offers the first three entries, again as a prefix of the array, so positions keep
		// matching the array indices.
		case DE:
			creditCards = getResources().getStringArray(R.array.credit_card_types);
			cardsList = new ArrayList<String>();
	        cardsList.add(creditCards[0]);
	        cardsList.add(creditCards[1]);
	        cardsList.add(creditCards[2]);
	        
	        dataAdapter = new ArrayAdapter<String>(this.getSherlockActivity(), android.R.layout.simple_spinner_item, cardsList);
	        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        cardType.setAdapter(dataAdapter);
			break;
		default:
			//In any other case keep the regular adapter
			break;
		}
	}
	
	
	
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onProgress(ActionController.IAction action, Params bundle) {
		// Progress for any other action is ignored, so the base progress handling runs only for
		// this fragment's own requests.
		if(action == Actions.EDIT_BILLING_INFO || action == Actions.VALIDATE_BILLING_INFO) {
			super.onProgress(action, bundle);
		}
	}
	
	@Override
	public void onDone(ActionController.IAction action, Params bundle) {
		// The base handling runs first for every finished action, before the checks below.
		super.onDone(action, bundle);
		
		if(action == Actions.VALIDATE_BILLING_INFO) {
			//Checking if we need to ask user to continue or not
			//We have different cases
			// 1) main address and cc are correct -> update billing info directly
			// 2) any of those (or both) is incorrect -> show pop up
			
			getSherlockActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ValidateEditBillingInfoResponse billingInfoResponse = ChallengeApp.userController.getEditBillingInfoResponse();
					
					// Continuing after an address warning sends the update with needToValidate set
					// to false, so no second validation round is requested.
					View.OnClickListener continueListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							performUpdateBillingInfo(false);
						}
					};

					if(billingInfoResponse.isValidMainAddressAndCreditCard()) {
						//Case 1
						performUpdateBillingInfo(false);
						
					}
					else{
						//Case 2
						String msg;
						// A bad card is checked before the address, so when both fail the user
						// only sees the go-back dialog and cannot continue.
						if(!billingInfoResponse.isCreditCardValid()) {
							//Invalid credit card, the user can only go back
							msg = getResources().getString(R.string.bi_msg_invalidcreditcard);
							showGoBackDialog(msg);
						}
						else if(!billingInfoResponse.isValidMainAddress()) {
							msg = getResources().getString(R.string.bi_msg_invalidmainaddress);
							showContinueOrGoBackDialog(msg, continueListener);
						}
					}
					
				}
			});
		}
		if(action == Actions.EDIT_BILLING_INFO) {
			//Toasting
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getActivity(), getResources().getString(R.string.settings_yourbillingwasupdated), Toast.LENGTH_LONG).show();
					// After a successful update the fragment removes itself, returning to the
					// previous screen.
					getSherlockActivity().getSupportFragmentManager().popBackStack();
				}
			});
			
		}
	}
	
	
	/**
	 * Every check runs even after one fails, so all invalid fields are evaluated in a single pass;
	 * the result is true only if none failed.
	 */
	private boolean validate(){
		boolean result = true;
		Validation validation = new Validation(this.getActivity());
		
		if(!validation.hasText(cardHolderName)){
			result = false;
		}
		if(!validation.hasText(cardNumber)){
			result = false;
		}
		if(!validation.isValidCreditCardNumber(cardNumber)){
			result = false;
		}
		if(!validation.isValidCreditCardExpiration(cardExpiration)){
			result = false;
		}
		if(!validation.isValidCreditCardCCV(cardCCV, cardType)){
			result = false;
		}
		

		if(!validation.hasText(billingAddress1)){
			result = false;
		}

		if(!validation.hasText(billingCity)){
			result = false;
		}
		
		User user = ChallengeApp.userController.getUser();
		
		// The zip code is required for every main country except Ireland, which is exempt.
		switch (user.getMainCountry()) {
		case IE:
			//Ireland does not require a zip code
			break;
		default:
			if(!validation.hasText(zipCode)){
				result = false;
			}
			break;
		}
		
		
		
		switch (user.getMainCountry()) {
		case US:
			if(!validation.hasOnlyNumbers(zipCode)) {
				zipCode.requestFocus();
				result = false;
			}
		case CA:
			if(!validation.hasAlphaNumeric(zipCode)) {
            	zipCode.requestFocus();
            	result = false;
            }
			break;
		case UK:
		case GB:
			if(!validation.hasAlphaNumericWithSpaces(zipCode)) {
            	zipCode.requestFocus();
            	result = false;
            }
			break;
		case DE:
			// DE calls isTwoLengthValidation with both bounds set to 5, alongside a digits-only
			// check.
			if(!validation.isTwoLengthValidation(zipCode, 5, 5)) {
            	zipCode.requestFocus();
            	result = false;
            }
			if(!validation.hasOnlyNumbers(zipCode)) {
            	zipCode.requestFocus();
            	result = false;
            }
			break;
		case AT:
			// AT uses the same pattern with both bounds set to 4.
			if(!validation.isTwoLengthValidation(zipCode, 4, 4)) {
            	zipCode.requestFocus();
            	result = false;
            }
			if(!validation.hasOnlyNumbers(zipCode)) {
            	zipCode.requestFocus();
            	result = false;
            }
			break;
		default:
			//In any other case we do not care
			break;
		}
		
		return result;
	}

	
	private void fillForTesting(){
		cardHolderName.setText("Sample Holder");
		cardNumber.setText("4111111111111111");
		cardCCV.setText("555");
		cardExpiration.setText("0814");
	}
	
	/**
	 * Builds the request with needToValidate set to true and sends it for validation; the outcome
	 * comes back through onDone as VALIDATE_BILLING_INFO.
	 */
	private void performValidateBillingInfo(){
		User user = ChallengeApp.userController.getUser();
		String cardHolderNameString = cardHolderName.getText().toString().trim();
		String billingAddress1String = billingAddress1.getText().toString().trim();
		String billingAddress2String = billingAddress2.getText().toString().trim();
		String billingCityString = billingCity.getText().toString().trim();
		

		String billingStateString;
		
		switch (user.getMainCountry()) {
		case DE:
		case AT:
		case NL:
			//No state here
			billingStateString =user.getMainState();
			break;
		case IE:
			//No name on Ireland.. we are using the 2 length code!
			String[] codes = getResources().getStringArray(R.array.ie_county_codes_two);			
			// Example: if the third county is selected, position 2 picks the entry at index 2 of
			// the two-letter code array.
			billingStateString = codes[billingState.getSelectedItemPosition()];
			break;

		default:
			
			// The visible entry of the state spinner is itself the code that gets sent, trimmed of
			// surrounding spaces.
			billingStateString = billingState.getSelectedItem().toString().trim();
			break;
		}
		
		
		String zipCodeString = zipCode.getText().toString().trim();
		// The card type is sent as a spinner position, not as text, so it relies on the prefix
		// lists built in updateView lining up with credit_card_types.
		int cardTypePosition = cardType.getSelectedItemPosition();
		String cardNumberString = cardNumber.getText().toString().trim();
		String exp = cardExpiration.getText().toString();
		String cardCCVString = cardCCV.getText().toString().trim();
		
		EditBillingInfo bi = SettingsBuilder.buildBillingInfo(cardHolderNameString, billingAddress1String, 
				billingAddress2String, billingCityString, 
				billingStateString, zipCodeString, 
				cardTypePosition, cardNumberString, 
				exp, cardCCVString);
		
		bi.setNeedToValidate(true);
		
		ChallengeApp.userController.validateBillingInfo(bi);
		
	}

	/**
	 * Reads the form exactly as performValidateBillingInfo does but sends an update request. In
	 * this class it is only called with false, from case 1 and from the continue listener.
	 * Completion arrives in onDone as EDIT_BILLING_INFO.
	 */
	private void performUpdateBillingInfo(boolean needToValidate){
		User user = ChallengeApp.userController.getUser();
		String cardHolderNameString = cardHolderName.getText().toString().trim();
		String billingAddress1String = billingAddress1.getText().toString().trim();
		String billingAddress2String = billingAddress2.getText().toString().trim();
		String billingCityString = billingCity.getText().toString().trim();
		

		String billingStateString;
		
		switch (user.getMainCountry()) {
		case DE:
		case AT:
		case NL:
			//No state here
			billingStateString =user.getMainState();
			break;
		case IE:
			//No name on Ireland.. we are using the 2 length code!
			String[] codes = getResources().getStringArray(R.array.ie_county_codes_two);			
			billingStateString = codes[billingState.getSelectedItemPosition()];
			break;

		default:
			
			billingStateString = billingState.getSelectedItem().toString().trim();
			break;
		}
		
		
		String zipCodeString = zipCode.getText().toString().trim();
		int cardTypePosition = cardType.getSelectedItemPosition();
		String cardNumberString = cardNumber.getText().toString().trim();
		String exp = cardExpiration.getText().toString();
		String cardCCVString = cardCCV.getText().toString().trim();
		
		EditBillingInfo bi = SettingsBuilder.buildBillingInfo(cardHolderNameString, billingAddress1String, 
				billingAddress2String, billingCityString, 
				billingStateString, zipCodeString, 
				cardTypePosition, cardNumberString, 
				exp, cardCCVString);
		
		bi.setNeedToValidate(needToValidate);
		
		ChallengeApp.userController.editBillingInfo(bi);
		
	}


	@Override
	public void onBackStackChanged() {
	}
}
