/*
 * Builds the settings menu entries and the request objects for editing billing and shipping
 * details. build takes its titles by position from a string-array resource, with ids 0 to 2
 * matching those positions. The billing and shipping builders copy form values and add the
 * customer id and main country name from the current user, so a user must be loaded first.
 */
package com.obnonia.challenge.app.model.builders;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CreditCardType;
import com.obnonia.challenge.app.model.Setting;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.editinfo.EditBillingInfo;
import com.obnonia.challenge.app.model.editinfo.EditShippingInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingsBuilder {

    public static List<Setting> build(SherlockFragmentActivity context) {
	List<Setting> res = new ArrayList<Setting>();
	// The array needs at least three entries, in the order billing, shipping, language; a shorter
	// array throws ArrayIndexOutOfBoundsException.
	String[] settingsTitle = context.getResources().getStringArray(R.array.settings_options);
	Setting editBillingInfo = new Setting();
	editBillingInfo.setSettingId(0);
	editBillingInfo.setSettingIcon(R.drawable.billing);
	editBillingInfo.setSettingTitle(settingsTitle[0]);
	res.add(editBillingInfo);

	Setting editShippingInfo = new Setting();
	editShippingInfo.setSettingId(1);
	editShippingInfo.setSettingIcon(R.drawable.shipping);
	editShippingInfo.setSettingTitle(settingsTitle[1]);
	res.add(editShippingInfo);

	Setting languageSettings = new Setting();
	languageSettings.setSettingId(2);
	languageSettings.setSettingIcon(R.drawable.language_settings);
	languageSettings.setSettingTitle(settingsTitle[2]);
	res.add(languageSettings);

	return res;
    }

    public static EditBillingInfo buildBillingInfo(String cardHolderName, String billingAddress1,
	    String billingAddress2, String billingCity, String billingState, String zipCode, int cardType,
	    String cardNumber, String cardExpiration, String cardCCV) {
	User user = ChallengeApp.userController.getUser();
	EditBillingInfo bi = new EditBillingInfo();
	bi.setCustomerID(user.getCustomerId());
	// Build billing info
	bi.setBillingName(cardHolderName);
	bi.setBillingAddress1(billingAddress1);
	bi.setBillingAddress2(billingAddress2);
	bi.setBillingCity(billingCity);
	bi.setBillingState(billingState);
	// The billing country is not a parameter; it always comes from the user's main country name.
	bi.setBillingCountry(user.getMainCountry().getName());
	bi.setBillingZip(zipCode);
	// cardType is a position from 0 to 4 (Visa, Mastercard, Amex, Discover, JCB), and any other
	// value maps to UNKNOWN.
	switch (cardType) {
	case 0:
	    bi.setType(CreditCardType.VISA);
	    break;
	case 1:
	    bi.setType(CreditCardType.MASTERCARD);
	    break;
	case 2:
	    bi.setType(CreditCardType.AMEX);
	    break;
	case 3:
	    bi.setType(CreditCardType.DISCOVER);
	    break;
	case 4:
	    bi.setType(CreditCardType.JCB);
	    break;
	default:
	    bi.setType(CreditCardType.UNKNOWN);
	}
	bi.setNumber(cardNumber);
	// cardExpiration must be MMYY with at least four characters: the first two become the month,
	// and "20" is prefixed to the next two for the year. A shorter string throws
	// StringIndexOutOfBoundsException.
	bi.setExpireMonth(cardExpiration.substring(0, 2)); // MM
	bi.setExpireYear("20".concat(cardExpiration.substring(2, 4)));
	bi.setSecurityCode(cardCCV);
	return bi;
    }

	public static EditShippingInfo buildShippingInfo(String shippingAddress1,
			String shippingAddress2, String shippingCity, String shippingState,
			String zipCode) {
		User user = ChallengeApp.userController.getUser();
		EditShippingInfo si = new EditShippingInfo();
		si.setCustomerID(user.getCustomerId());
		// Build shipping info
		si.setAddress1(shippingAddress1);
		si.setAddress2(shippingAddress2);
		si.setCity(shippingCity);
		si.setState(shippingState);
		si.setZip(zipCode);
		// As with billing, the shipping country comes from the user, not from the form.
		si.setCountry(user.getMainCountry().getName());
		return si;
	}

}
