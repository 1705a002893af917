/*
 * Builds the enrollment form for personal, billing and shipping details, adapts it to the selected
 * country, and hands the entered data to the enrollment controller for server-side validation.
 * onCreateView binds the views and listeners, then calls updateView, which sets the
 * country-specific labels, state spinners and privacy-policy row. The continue button runs
 * validate, then fillEnrollment, which copies the form into the current Enrollment and saves it,
 * and only then asks the controller to validate. The result arrives in onDone, because onResume
 * registers the fragment for that action. It leads either to dialogs or to the next screen picked
 * by showCreditCardInfoScreen, with the selected country driving most branches throughout.
 */
package com.obnonia.challenge.ui.fragments.enrollment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Country;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.app.model.enrollment.ValidateEnrollmentResponse;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.fragments.UserHeaderFragment;
import com.obnonia.challenge.ui.utils.Validation;

import java.util.Calendar;

/**
 * Upper-casing in fillEnrollment uses the default locale, which this annotation tells lint to
 * accept.
 */
@SuppressLint("DefaultLocale")
public class EnrollmentBillingInfoFragment extends UserHeaderFragment {

    /**
     * Holds the separate shipping fields; it is hidden while cbShipping is checked, and then
     * billing data is used for shipping too.
     */
    private LinearLayout shippingInfoContainer;
    private LinearLayout privacyPolicyLayout;
    private EditText edFirstName;
    private EditText edLastName;
    private EditText edUsername;
    private EditText edPassword;
    private EditText edRePassword;
    private EditText edEmail;
    private EditText edPhone;

    // billing info
    private EditText edBillingAddress1;
    private EditText edBillingAddress2;
    private EditText edBillingCity;
    /**
     * Label above the billing city and state area; updateView sets its text per country
     * (city/state, town, or city/province).
     */
    private TextView tvBillingCitySp;
    private EditText edBillingZipCode;
    /**
     * Filled with state, county or province codes by updateView for US, UK/GB, CA and IE, and
     * hidden for DE, AT and NL, whose state value is instead derived from the country in
     * fillEnrollment.
     */
    private Spinner spBillingState;
    private TextView tvBillingCountry;
    /**
     * Must be checked before continuing for DE, AT and NL; the row holding it is shown only for
     * those countries.
     */
    private CheckBox privacyPolicyCheckBox;
    private TextView privacyPolicyLink;

    // shipping info
    private EditText edShippingAddress1;
    private EditText edShippingAddress2;
    private EditText edShippingCity;
    private EditText edShippingZipCode;
    private Spinner spShippingState;
    private TextView tvShipipngCitySp;
    private TextView tvShippingCountry;
    /**
     * Checked means "ship to the billing address": it hides the shipping container, skips the
     * shipping checks in validate and makes fillEnrollment copy billing fields into the mailing
     * fields.
     */
    private CheckBox cbShipping;

    private Button btContinue;

    /**
     * Position picks the autoship start day in fillEnrollment: 1 gives day 12, 2 gives day 19,
     * anything else day 5.
     */
    private Spinner spAutoshipDays;

    /**
     * Inflates the layout and looks up every view before updateView runs, because updateView
     * writes to the labels, spinners and privacy row and needs them already assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_enrollment_billing_info, container, false);
        // personal info
        edFirstName = (EditText) view.findViewById(R.id.bi_firstname);
        edLastName = (EditText) view.findViewById(R.id.bi_lastname);
        edUsername = (EditText) view.findViewById(R.id.bi_username);
        edPassword = (EditText) view.findViewById(R.id.bi_password);
        edRePassword = (EditText) view.findViewById(R.id.bi_repassword);
        edEmail = (EditText) view.findViewById(R.id.bi_email);
        edPhone = (EditText) view.findViewById(R.id.bi_phone);

        // billing
        edBillingAddress1 = (EditText) view.findViewById(R.id.bi_baddress1);
        edBillingAddress2 = (EditText) view.findViewById(R.id.bi_baddress2);
        edBillingZipCode = (EditText) view.findViewById(R.id.bi_bzipcode);
        edBillingCity = (EditText) view.findViewById(R.id.bi_billingcity);

        // shippping info
        edShippingAddress1 = (EditText) view.findViewById(R.id.bi_saddress1);
        edShippingAddress2 = (EditText) view.findViewById(R.id.bi_saddress2);
        edShippingZipCode = (EditText) view.findViewById(R.id.bi_szipcode);
        edShippingCity = (EditText) view.findViewById(R.id.bi_shippingcity);

        spAutoshipDays = (Spinner) view.findViewById(R.id.bi_autoship_days);

        // citystates
        spBillingState = (Spinner) view.findViewById(R.id.bi_spbillingstate);
        spShippingState = (Spinner) view.findViewById(R.id.bi_spshippingstate);

        cbShipping = (CheckBox) view.findViewById(R.id.bi_shipping_checkbox);
        // The container is assigned just after this listener is set, which is fine because the
        // listener only runs on a later user toggle.
        cbShipping.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shippingInfoContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        shippingInfoContainer = (LinearLayout) view.findViewById(R.id.bi_shipping_container);

        // continue
        btContinue = (Button) view.findViewById(R.id.bi_btcontinue);
        // The order matters: the enrollment is filled and saved only when local validation passes,
        // and the server validation is requested only after that, so it never runs on stale form
        // data.
        btContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validate()) {
                    fillEnrollment();
                    // The answer comes back asynchronously through onDone, which works only while
                    // onResume's registration for VALIDATE_ENROLLMENT is in place.
                    ChallengeApp.enrollmentController.performValidateEnrollment();
                }
            }
        });

        tvBillingCitySp = (TextView) view.findViewById(R.id.bi_lbl_billingcitysp);
        tvBillingCountry = (TextView) view.findViewById(R.id.bi_lbl_billingcountry);
        tvShipipngCitySp = (TextView) view.findViewById(R.id.bi_lbl_shippingcitysp);
        tvShippingCountry = (TextView) view.findViewById(R.id.bi_lbl_shippingcountry);

        privacyPolicyLayout = (LinearLayout) view.findViewById(R.id.bi_privacy_policy_layout);
        privacyPolicyCheckBox = (CheckBox) view.findViewById(R.id.bi_privacy_policy_checkbox);
        privacyPolicyLink = (TextView) view.findViewById(R.id.bi_privacy_policy_link);
        privacyPolicyLink.setPaintFlags(privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Opens a bundled HTML privacy policy: the NL document for NL, and the DE document for DE,
        // AT and every other country.
        privacyPolicyLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Country c = ChallengeApp.enrollmentController.getSelectedCountry();
                switch (c.getCode()) {
                    case DE:
                    case AT:
                        ChallengeApp.screenManager.showHTMLDocument(getSherlockActivity(), "file:///android_asset/www/Enrollment_Privacy_Policy_DE.html");
                        break;
                    case NL:
                        ChallengeApp.screenManager.showHTMLDocument(getSherlockActivity(), "file:///android_asset/www/Enrollment_Privacy_Policy_NL.html");
                        break;
                    default:
                        ChallengeApp.screenManager.showHTMLDocument(getSherlockActivity(), "file:///android_asset/www/Enrollment_Privacy_Policy_DE.html");
                        break;
                }
            }
        });

        // Applies the selected country's labels, spinner contents and privacy-row visibility now
        // that all views exist.
        updateView();

        // Starts the public IP lookup early so fillEnrollment can later store it as the subscriber
        // IP.
        ChallengeApp.networkUtils.loadPublicIpAddress();

        return view;
    }

    /**
     * Reads the selected country and rewrites the country-specific parts of the form; a country
     * outside the listed cases keeps the labels and spinners as the layout defines them.
     */
    public void updateView() {
        // update country specific data
        Country c = ChallengeApp.enrollmentController.getSelectedCountry();
        // The country's UI name is passed as a format argument, so the label reads as the string
        // resource with that name inserted.
        tvBillingCountry.setText(getResources().getString(R.string.bi_billingcountry, c.getCode().getNameForUI()));
        tvShippingCountry.setText(getResources().getString(R.string.bi_shippingcountry, c.getCode().getNameForUI()));

        // Each supported country gets its own label wording and, where regions apply, a spinner
        // adapter built from a string-array resource, with the same list used for billing and
        // shipping.
        switch (c.getCode()) {
            case US:
                tvBillingCitySp.setText(getResources().getString(R.string.bi_billingcitystate));
                tvShipipngCitySp.setText(getResources().getString(R.string.bi_shippingcitystate));

                spBillingState.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.usa_states_codes)));

                spShippingState.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.usa_states_codes)));
                break;
            case UK:
            case GB:
                tvBillingCitySp.setText(getResources().getString(R.string.bi_billingtown));
                tvShipipngCitySp.setText(getResources().getString(R.string.bi_shippingtown));

                spBillingState.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.gb_county_codes)));

                spShippingState.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.gb_county_codes)));
                break;
            case CA:
                tvBillingCitySp.setText(getResources().getString(R.string.bi_billingcityprovince));
                tvShipipngCitySp.setText(getResources().getString(R.string.bi_shippingcityprovince));

                spBillingState.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.canada_province_codes)));

                spShippingState.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.canada_province_codes)));

                break;
            case DE:
            case AT:
                tvBillingCitySp.setText(getResources().getString(R.string.bi_billingcityprovince));
                tvShipipngCitySp.setText(getResources().getString(R.string.bi_shippingcityprovince));

                // DE and AT use no region spinner; fillEnrollment fills the state from the country
                // name instead, so the hidden spinner's selection is never read for them.
                spBillingState.setVisibility(View.GONE);
                spShippingState.setVisibility(View.GONE);

                break;

            case NL:

                tvBillingCitySp.setText(getResources().getString(R.string.bi_billingcityprovince));
                tvShipipngCitySp.setText(getResources().getString(R.string.bi_shippingcityprovince));

                spBillingState.setVisibility(View.GONE);
                spShippingState.setVisibility(View.GONE);

                break;

            case IE:
                tvBillingCitySp.setText(getResources().getString(R.string.bi_billingtown));
                tvShipipngCitySp.setText(getResources().getString(R.string.bi_shippingtown));

                // IE shows display names, while fillEnrollment maps the chosen position into the
                // ie_county_codes_two array, so both arrays must have the same length and order.
                spBillingState.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.ie_county_codes_display)));

                spShippingState.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.ie_county_codes_display)));
                break;
            default:
                break;

        }

        // The privacy-policy row is shown only for DE, AT and NL, matching the countries for which
        // validate demands the checkbox.
        switch (c.getCode()) {
            case DE:
            case AT:
            case NL:
                privacyPolicyLayout.setVisibility(View.VISIBLE);
                break;
            default:
                privacyPolicyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Switches the app language to the selected country's locale when one is set, before the title
     * string is looked up, then registers for the validation result.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (ChallengeApp.enrollmentController.getSelectedCountry() != null) {
            ChallengeApp.INSTANCE.changeLanguage(ChallengeApp.enrollmentController.getSelectedCountry().getLocale());
        }

        // The title is resolved after the language change above.
        getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.enrrolment_title));

        // Without this registration onDone would not be called for the validation requested by the
        // continue button.
        ChallengeApp.actionController.register(this, Actions.VALIDATE_ENROLLMENT);
    }

    /**
     * Fills every field with fixed sample values; billing data depends on the country (GB/IE
     * versus all others), while shipping data is the same for all.
     */
    private void fillForTesting() {
        edFirstName.setText("Jane");
        edLastName.setText("Doe");
        edUsername.setText("janedoe");
        edPassword.setText("abc123");
        edRePassword.setText("abc123");
        edEmail.setText("jane.doe@example.com");
        edPhone.setText("5550100100");
        switch (ChallengeApp.enrollmentController.getSelectedCountry().getCode()) {
            case GB:
            case IE:
                edBillingAddress1.setText("1 Example Street");
                edBillingAddress2.setText("");
                edBillingZipCode.setText("W1D 6QF");
                // The spinner position indexes the adapter set by updateView, so it must be below
                // that adapter's item count for the selected country.
                spBillingState.setSelection(89);
                edBillingCity.setText("LONDON");
                break;

            default:
                edBillingAddress1.setText("100 EXAMPLE AVE");
                edBillingAddress2.setText("");
                edBillingZipCode.setText("92131");
                spBillingState.setSelection(4);
                edBillingCity.setText("SAN DIEGO");
                break;
        }

        edShippingAddress1.setText("100 EXAMPLE AVE");
        edShippingAddress2.setText("");
        edShippingZipCode.setText("92131");
        spShippingState.setSelection(4);
        edShippingCity.setText("SAN DIEGO");

    }

    /**
     * Checks all fields and returns false if any check fails; every check still runs after a
     * failure, and each failure calls requestFocus, so the field of the last failing check wins
     * focus, which makes first name the strongest and shipping city the weakest.
     */
    private boolean validate() {
        Validation v = new Validation(getActivity());
        boolean result = true;

        // Shipping fields are checked only when they are shown, meaning cbShipping is unchecked;
        // otherwise fillEnrollment copies billing values into them.
        if (!cbShipping.isChecked()) {
            if (!v.hasText(edShippingCity)) {
                edShippingCity.requestFocus();
                result = false;
            }

            // IE accepts an empty shipping zip code; every other country requires one.
            switch (ChallengeApp.enrollmentController.getSelectedCountry().getCode()) {
                case IE:
                    break;
                default:
                    if (!v.hasText(edShippingZipCode)) {
                        edShippingZipCode.requestFocus();
                        result = false;
                    }
                    break;
            }
            if (!v.hasText(edShippingAddress1)) {
                edShippingAddress1.requestFocus();
                result = false;
            }

        }

        if (!v.hasText(edBillingCity)) {
            edBillingCity.requestFocus();
            result = false;
        }

        // Same rule for the billing zip code: optional only for IE.
        switch (ChallengeApp.enrollmentController.getSelectedCountry().getCode()) {
            case IE:
                break;
            default:
                if (!v.hasText(edBillingZipCode)) {
                    edBillingZipCode.requestFocus();
                    result = false;
                }
                break;
        }

        // Country-specific format rules; the zip code is checked for every case except JA and IE,
        // while the phone number is checked only in the IE and default branches.
        switch (ChallengeApp.enrollmentController.getSelectedCountry().getCode()) {
            case US:
                if (!v.hasOnlyNumbers(edBillingZipCode)) {
                    edBillingZipCode.requestFocus();
                    result = false;
                }
            // The US case has no break, so a US zip code must pass both the digits-only check and
            // this alphanumeric check.
            case CA:
                if (!v.hasAlphaNumeric(edBillingZipCode)) {
                    edBillingZipCode.requestFocus();
                    result = false;
                }
                break;
            case UK:
            case GB:
            case NL:
                if (!v.hasAlphaNumericWithSpaces(edBillingZipCode)) {
                    edBillingZipCode.requestFocus();
                    result = false;
                }
                break;
            case JA:
                break;
            case DE:
                // DE zip codes are passed 5 and 5 as the length arguments and must also be digits
                // only; AT below does the same with 4 and 4.
                if (!v.isTwoLengthValidation(edBillingZipCode, 5, 5)) {
                    edBillingZipCode.requestFocus();
                    result = false;
                }

                if (!v.hasOnlyNumbers(edBillingZipCode)) {
                    edBillingZipCode.requestFocus();
                    result = false;
                }
                break;
            case AT:
                if (!v.isTwoLengthValidation(edBillingZipCode, 4, 4)) {
                    edBillingZipCode.requestFocus();
                    result = false;
                }

                if (!v.hasOnlyNumbers(edBillingZipCode)) {
                    edBillingZipCode.requestFocus();
                    result = false;
                }
                break;
            case IE:
                // IE has its own phone check in place of a zip-code format rule.
                if (!v.isPhoneNumberIE(edPhone, true)) {
                    edPhone.requestFocus();
                    result = false;
                }
                break;
            default:
                if (!v.isPhoneNumber(edPhone, true)) {
                    edPhone.requestFocus();
                    result = false;
                }
                break;
        }

        if (!v.hasText(edBillingAddress1)) {
            edBillingAddress1.requestFocus();
            result = false;
        }

        if (!v.isEmailAddress(edEmail, true)) {
            edEmail.requestFocus();
            result = false;
        }
        // Password length and character checks run only when the password/repeat pair passes
        // isValidPassword; on failure focus goes to the repeat field.
        if (!v.isValidPassword(edPassword, edRePassword, true)) {
            edRePassword.requestFocus();
            result = false;
        } else {
            // The password is passed 5 and 100 as length arguments here, while the username below
            // gets 6 and 20.
            if (!v.isTwoLengthValidation(edPassword, 5, 100)) {
                edPassword.requestFocus();
                result = false;
            }
            if (!v.hasAlphaNumeric(edPassword)) {
                edPassword.requestFocus();
                result = false;
            }
        }
        if (!v.hasAlphaNumeric(edUsername)) {
            edUsername.requestFocus();
            result = false;
        }
        if (!v.isTwoLengthValidation(edUsername, 6, 20)) {
            edUsername.requestFocus();
            result = false;
        }
        if (!v.hasText(edLastName)) {
            edLastName.requestFocus();
            result = false;
        }
        if (!v.hasText(edFirstName)) {
            edFirstName.requestFocus();
            result = false;
        }

        // For DE, AT and NL the privacy checkbox must be checked; this failure shows a message
        // dialog rather than moving focus.
        Country c = ChallengeApp.enrollmentController.getSelectedCountry();
        switch (c.getCode()) {
            case DE:
            case AT:
            case NL:
                if (!privacyPolicyCheckBox.isChecked()) {
                    ChallengeApp.dialogManager.showMessage(getSherlockActivity(),
                            getResources().getString(R.string.bi_youhavetoagreeprivacypolicy));
                    result = false;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Copies the form into the controller's current Enrollment, derives the mailing address, the
     * sponsor data and the autoship start date, then saves it.
     */
    private void fillEnrollment() {
        Enrollment e = ChallengeApp.enrollmentController.getCurrentEnrollment();
        Country c = ChallengeApp.enrollmentController.getSelectedCountry();

        // Any exception inside this block is swallowed, so the fields after the point of failure
        // keep their earlier values while the steps after the block still run.
        try {
            e.setFirstName(edFirstName.getText().toString().trim());
            e.setLastName(edLastName.getText().toString().trim());
            e.setLoginName(edUsername.getText().toString().trim());
            e.setLoginPassword(edPassword.getText().toString().trim());
            e.setEmail(edEmail.getText().toString().trim());
            e.setMobilePhone(edPhone.getText().toString().trim());
            // Address lines and cities are upper-cased and trimmed, while zip codes, names, login
            // data, email and phone are only trimmed.
            e.setMainAddress1(edBillingAddress1.getText().toString().toUpperCase().trim());
            e.setMainAddress2(edBillingAddress2.getText().toString().toUpperCase().trim());
            e.setMainZip(edBillingZipCode.getText().toString().trim());
            e.setMainCountry(c.getCode());
            // DE, AT and NL hide the state spinner, so their state is the country name; IE maps
            // the position to a code; the rest use the selected spinner text in upper case.
            switch (c.getCode()) {
                case DE:
                    e.setMainState(CountryCodes.DE.getName());
                    break;
                case AT:
                    e.setMainState(CountryCodes.AT.getName());
                    break;
                case IE:
                    // Example: if the IE spinner shows its third display name (position 2), the
                    // state becomes the entry at index 2 of ie_county_codes_two, upper-cased.
                    String[] ieCode = getResources().getStringArray(R.array.ie_county_codes_two);
                    e.setMainState(ieCode[spBillingState.getSelectedItemPosition()].toUpperCase().trim());
                    break;
                case NL:
                    e.setMainState(CountryCodes.NL.getName());
                    break;
                default:
                    // Needs a selected item in the spinner adapter; for a country whose spinner
                    // updateView did not fill, this may throw, and the exception is swallowed by
                    // the catch below.
                    e.setMainState(spBillingState.getSelectedItem().toString().toUpperCase().trim());
                    break;
            }
            e.setMainCity(edBillingCity.getText().toString().toUpperCase().trim());

            // With the "same as billing" box checked, the mailing fields take the billing text,
            // and state and city reuse the main values already stored on the enrollment.
            if (cbShipping.isChecked()) {
                e.setMailAddress1(edBillingAddress1.getText().toString().toUpperCase().trim());
                e.setMailAddress2(edBillingAddress2.getText().toString().toUpperCase().trim());
                e.setMailZip(edBillingZipCode.getText().toString().trim());
                e.setMailState(e.getMainState());
                e.setMailCity(e.getMainCity());
            } else {
                e.setMailAddress1(edShippingAddress1.getText().toString().toUpperCase().trim());
                e.setMailAddress2(edShippingAddress2.getText().toString().toUpperCase().trim());
                e.setMailZip(edShippingZipCode.getText().toString().trim());
                e.setMailCity(edShippingCity.getText().toString().toUpperCase().trim());

                // Mailing state follows the same per-country rule as the main state, but reads the
                // shipping spinner.
                switch (c.getCode()) {
                    case DE:
                        e.setMailState(CountryCodes.DE.getName());
                        break;
                    case AT:
                        e.setMailState(CountryCodes.AT.getName());
                        break;
                    case IE:
                        String[] ieCode = getResources().getStringArray(R.array.ie_county_codes_two);
                        e.setMailState(ieCode[spShippingState.getSelectedItemPosition()].toUpperCase().trim());
                        break;
                    case NL:
                        e.setMailState(CountryCodes.NL.getName());
                        break;
                    default:
                        e.setMailState(spShippingState.getSelectedItem().toString().toUpperCase().trim());
                        break;
                }
            }
        } catch (Exception ex) {
        }

        // Outside the try so the mailing country is always set to the selected country, whichever
        // address branch ran.
        e.setMailCountry(c.getCode());

        // Both enroller and sponsor are set to the logged-in user's customer id.
        e.setEnrollerID(ChallengeApp.userController.getUser().getCustomerId());
        e.setSponsorID(ChallengeApp.userController.getUser().getCustomerId());
        // Takes whatever the lookup started in onCreateView has stored by the time the form is
        // sent.
        e.setSubscriberIP(ChallengeApp.networkUtils.getIpAddress());

        Calendar cal = Calendar.getInstance();
        // The month is added before the day is set, so the start date always falls in the next
        // calendar month whatever today's day is. Days 5, 12 and 19 exist in every month, so
        // setting the date can never roll over into a further month.
        cal.add(Calendar.MONTH, 1);
        int day = 5;
        // Autoship spinner position 1 gives day 12, position 2 day 19, and every other position,
        // including 0, gives day 5. For example, a form sent in mid-March with position 2 selected
        // yields a start date of April 19.
        switch (spAutoshipDays.getSelectedItemPosition()) {
            case 1:
                day = 12;
                break;
            case 2:
                day = 19;
                break;
            default:
                break;
        }
        cal.set(Calendar.DATE, day);

        // Requires the enrollment to hold at least one auto order; only the first one receives the
        // start date.
        e.getAutoOrders().get(0).setStartDate(cal.getTime());

        // Marks the addresses for checking, so the server validation also reports on the main and
        // mailing addresses that onDone inspects.
        e.setNeedToValidateAddress(true);

        // Saving must come before performValidateEnrollment in the click handler so the controller
        // works with the current form data.
        ChallengeApp.enrollmentController.saveCurrentEnrollment(e);

    }

    /**
     * Handles the server validation result: username and email problems block progress, address
     * problems let the user go back or continue, and a clean result moves on.
     */
    @Override
    public void onDone(ActionController.IAction action, Params bundle) {

        super.onDone(action, bundle);

        if (action == Actions.VALIDATE_ENROLLMENT) {
            // The work is posted to the UI thread because it reads resources and opens dialogs or
            // screens.
            getSherlockActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ValidateEnrollmentResponse validation = ChallengeApp.enrollmentController.getCurrentEnrollmentValidation();

                    // Username and email messages are gathered one per line; if there are any,
                    // only that error dialog is shown and address results are ignored.
                    if (!validation.isPersonalInfoOK()) {
                        String msg = "";
                    	if(!validation.isValidUsername()){
                    		msg += getResources().getString(R.string.bi_msg_invalidusername) + "\n";
                    	}
						if (!validation.isValidEmailAddress()) {
							msg += getResources().getString(R.string.bi_msg_invalidemailaddress) + "\n";
						}
						if(msg.length() > 0) {
							ChallengeApp.dialogManager.showMessage(getSherlockActivity(), getResources().getString(R.string.validation_error_title), msg);
						}else{
							// With no username or email problem, the main address is reported
							// before the mailing address, and only one dialog appears; if neither
							// is flagged, nothing is shown and the screen stays put.
							String message = "";
							if (!validation.isValidMainAddress()) {
								message = getResources().getString(R.string.bi_msg_invalidmainaddress);
								showContinueOrEditDialog(message, true);
							} else if (!validation.isValidMailAddress()) {
								message = getResources().getString(R.string.bi_msg_invalidshippingaddress);
								showContinueOrEditDialog(message, true);
							}
						}
                    }else{
                        // All personal information passed, so the flow goes straight on without a
                        // dialog.
                        showCreditCardInfoScreen();
                    }
                }
            });
        }

    }
    
    /**
     * Shows a two-button dialog: the go-back button does nothing, leaving the form open for edits,
     * while continue moves on only when showNextScreen is true, which every caller here passes.
     */
    private void showContinueOrEditDialog(String msg, final boolean showNextScreen){
		DialogInterface.OnClickListener goBackListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(showNextScreen){
					showCreditCardInfoScreen();
				}
			}
		};

		ChallengeApp.dialogManager.showDialog(getSherlockActivity(), getResources().getString(R.string.validation_error_title), msg,
				getResources().getString(R.string.settings_gobackandchange), goBackListener, getResources().getString(R.string.bi_msg_button_continue),
				continueListener);
	}
    
    /**
     * Hides the keyboard, then picks the next step by country: GB, DE, AT, IE and NL go to the
     * terms-and-conditions screen, and all others go straight to the credit-card screen.
     */
    private void showCreditCardInfoScreen() {
		ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());
        Country c = ChallengeApp.enrollmentController.getSelectedCountry();

        switch (c.getCode()) {
            case GB:
            case DE:
            case AT:
            case IE:
            case NL:
                ChallengeApp.screenManager.showTermsAndConditionsScreen(getSherlockActivity());
                break;

            default:
                ChallengeApp.screenManager.showCreditCardInfoScreen(getSherlockActivity());
                break;
        }    	
    }

    /**
     * Errors are left entirely to the superclass; this fragment adds no handling of its own.
     */
    @Override
    public void onError(ActionController.IAction action, Params bundle) {

        super.onError(action, bundle);

    }

}
