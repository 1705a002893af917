/*
 * Runs the payment step of enrollment. It collects credit-card fields, or for DE, AT and NL an
 * optional direct-debit form (bank name, IBAN, BIC), writes them into the current Enrollment and
 * submits it through the enrollment controller. onCreateView wires the views and sets per-country
 * visibility, spinner choices and labels. onResume registers for action callbacks and starts the
 * order calculation, and onDone renders that result through updateOrderValues. A card submit runs
 * validate, fillEnrollment and performValidateEnrollment, and onDone then calls performEnrollment
 * when the validation says the card is valid. For direct debit, onError keeps the server status
 * body in rspdebit and raises ddcount on a 1027 status, so the next direct-debit submit calls
 * mandate, which posts a mandate using the CustomerID read from that body.
 */
package com.obnonia.challenge.ui.fragments.enrollment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Country;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.CreditCardType;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.cart.CalculateOrderResponse;
import com.obnonia.challenge.app.model.enrollment.DirectDebit;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.app.model.enrollment.ValidateEnrollmentResponse;
import com.obnonia.challenge.app.utils.PriceUtils;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.fragments.JSONArray;
import com.obnonia.challenge.ui.fragments.JSONException;
import com.obnonia.challenge.ui.fragments.JSONObject;
import com.obnonia.challenge.ui.fragments.UserHeaderFragment;
import com.obnonia.challenge.ui.fragments.Utilities;
import com.obnonia.challenge.ui.utils.Validation;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * The onDone, onProgress and onError overrides below chain to UserHeaderFragment through super,
 * and they receive the actions registered in onResume.
 */
public class EnrollmentCreditCardInformationFragment extends UserHeaderFragment
{
    // UI references.
    private EditText    edCardHolder;
    private EditText    edNumber;
    private EditText    edExpiration;
    private EditText    edCcv;
    private Spinner     spTypes;
    private Button      btSubmit;

    private TextView    subtotalValue;
    private TextView    shippingValue;
    private TextView    shippingVATLabel;
    private TextView    shippingVATValue;
    private TextView    taxValue;
    private TextView    totalValue;
    private LinearLayout orderValuesLayout;
    private ProgressBar calculateOrderProgres;
    private TextView    ccDisclaimerText;
    /**
     * Chooses which branch fillEnrollment takes. It becomes true when the direct-debit form is
     * revealed or submitted, and false on a card submit.
     */
    public boolean isdirectdebit = false;
    Button btn_submit_billing_de;
    private EditText    edIban;
    private EditText    edBankName;
    private EditText    edSwiftCode;
   /**
    * Counts direct-debit failures and mandate responses. onError adds one on a status containing
    * 1027, and each mandate callback adds one. While it is above zero, the direct-debit submit
    * calls mandate instead of the normal validation.
    */
   public int ddcount=0;

   /**
    * Raw JSON of the last error status, copied from ChallengeApp.statuscode in onError. mandate
    * parses it for the CustomerID, so it must be filled by an earlier error before mandate runs.
    */
   public String rspdebit="";


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_enroll_credicard_information, container, false);

        this.edCardHolder = (EditText) view.findViewById(R.id.cc_cardholdername);
        this.edNumber = (EditText) view.findViewById(R.id.cc_number);
        this.edExpiration = (EditText) view.findViewById(R.id.cc_expiration);
        this.edCcv = (EditText) view.findViewById(R.id.cc_ccv);
        this.spTypes = (Spinner) view.findViewById(R.id.cc_sptype);

        this.btSubmit = ((Button) view.findViewById(R.id.cc_submit));
        this.btSubmit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // validate runs every check without short-circuiting, so all four fields are
                // checked even after one has failed.
                if (EnrollmentCreditCardInformationFragment.this.validate())
                {
                    // Resets the mode so fillEnrollment writes card data even if the direct-debit
                    // form was opened earlier in this screen.
                    EnrollmentCreditCardInformationFragment.this.isdirectdebit = false;
                    EnrollmentCreditCardInformationFragment.this.fillEnrollment();
                    // The result comes back asynchronously as VALIDATE_ENROLLMENT in onDone, or
                    // through onError.
                    ChallengeApp.enrollmentController.performValidateEnrollment();

                }
            }
        });

        this.subtotalValue = (TextView) view.findViewById(R.id.mycart_subtotal_value);
        this.shippingValue = (TextView) view.findViewById(R.id.mycart_shipping_value);
        this.shippingVATLabel = (TextView) view.findViewById(R.id.mycart_shipping_vat_label);
        this.shippingVATValue = (TextView) view.findViewById(R.id.mycart_shipping_vat_value);
        this.taxValue = (TextView) view.findViewById(R.id.mycart_tax_value);

        this.edBankName = (EditText) view.findViewById(R.id.de_bank_name);
        this.edIban = (EditText) view.findViewById(R.id.de_iban);
        this.edSwiftCode = (EditText) view.findViewById(R.id.de_bic);

        TextView taxLabel = (TextView) view.findViewById(R.id.mycart_tax);
        final Button directdebit=(Button)view.findViewById(R.id.directdebit);
        // Hidden by default; only the DE, AT and NL case below makes it visible.
        directdebit.setVisibility(View.GONE);

        // A country must already be selected, because getCode is called on it directly here and
        // again below.
        Country country = ChallengeApp.enrollmentController.getSelectedCountry();
        switch(country.getCode())
        {
            case DE:
            case AT:
            case NL:
                directdebit.setVisibility(View.VISIBLE);
                directdebit.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(final View v)

                    {
                        // Reveals the direct-debit form and switches the mode. A later card submit
                        // sets the mode back to false.
                        view.findViewById(R.id.layout_direct_debit).setVisibility(View.VISIBLE);
                        isdirectdebit=true;
                   }
                });
                taxLabel.setText("VAT:");
                btn_submit_billing_de=(Button)view.findViewById(R.id.btn_submit_billing_de);
                btn_submit_billing_de.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // validate2 checks bank name, country-specific IBAN rules and the SWIFT
                        // code before anything is written to the enrollment.
                        if (validate2())
                        {
                            isdirectdebit = true;
                            EnrollmentCreditCardInformationFragment.this.fillEnrollment();
                            // After a failed direct debit validation, submit the mandate directly
                            if(ddcount>0)
                            {
                                // Disabled while the mandate request is in flight; both the
                                // success and failure callbacks in mandate enable it again.
                                btn_submit_billing_de.setEnabled(false);
                                mandate();
                            }
                             else
                            {
                               // The first direct-debit attempt goes through the same enrollment
                               // validation as a card submit.
                               ChallengeApp.enrollmentController.performValidateEnrollment();
                            }
                        }
                    }
                });


                TextView header=(TextView)view.findViewById(R.id.debit_header);
                // Html.fromHtml renders the markup in the header and footer string resources as
                // styled text.
                header.setText(Html.fromHtml(getResources().getString(R.string.de_debit_header)));
                TextView footer=(TextView)view.findViewById(R.id.debit_footer);
                footer.setText(Html.fromHtml(getResources().getString(R.string.de_debit_footer)));
                final ScrollView parentScrollView = (ScrollView) view.findViewById(R.id.scroll_manual);
                final ScrollView childScrollView = (ScrollView) view.findViewById(R.id.de_child_scroll);
                final ScrollView childScrollView2 = (ScrollView) view.findViewById(R.id.de_child_scroll2);
                // Nested scrolling: a touch on the outer ScrollView lets it intercept events
                // again, while a touch on either inner ScrollView asks its parent not to
                // intercept, so the inner one can scroll. Returning false keeps normal touch
                // handling.
                parentScrollView.setOnTouchListener(new View.OnTouchListener()
                {
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        view.findViewById(R.id.de_child_scroll).getParent().requestDisallowInterceptTouchEvent(false);
                        view.findViewById(R.id.de_child_scroll2).getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                });
                childScrollView2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });

                childScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
                TextView de_adtl_info=(TextView)view.findViewById(R.id.de_adtl_info);
                Enrollment e = ChallengeApp.enrollmentController.getCurrentEnrollment();
                String fName=e.getFirstName();
                String lName=e.getLastName();
                String BillingAddress=e.getMainAddress1();
                String BillingAddress2=e.getMainAddress2();
                String BillingZip=e.getMainZip();
                // Shows the holder's name, main address lines and zip, read from the enrollment at
                // the moment the view is created.
                de_adtl_info.setText(fName+" "+lName+"\n"+BillingAddress+" "+BillingAddress2+"\n"+BillingZip) ;

                break;
            case GB:
            case UK:
                taxLabel.setText("VAT:");
                break;
            case IE:
                taxLabel.setText("VAT:");
                break;
            case US:
            case CA:
            default:
                break;
        }
        // Pre-fills the IBAN with the country's two-letter prefix; validate2 later checks the full
        // value per country.
        switch(country.getCode())
        {
            case DE:
                edIban.setText("DE");
                break;
            case AT:
                edIban.setText("AT");
                break;
            case NL:
                edIban.setText("NL");
                break;
        }
        this.totalValue = (TextView) view.findViewById(R.id.mycart_total_value);
        this.calculateOrderProgres = (ProgressBar) view.findViewById(R.id.cart_calculate_order_progres);
        this.orderValuesLayout = (LinearLayout) view.findViewById(R.id.mycart_values_layout);

        this.ccDisclaimerText = (TextView) view.findViewById(R.id.cc_disclaimer_text);



        // Limits card types per country: DE and NL keep the first three entries of
        // credit_card_types and AT the first two. fillEnrollment maps the spinner position to a
        // card type (0 VISA, 1 MASTERCARD, 2 AMEX), so the order of that array must match.
        Country countryx = ChallengeApp.enrollmentController.getSelectedCountry();
        switch(countryx.getCode())
        {
            case DE:
            case NL:
                String[] creditCards3 = getResources().getStringArray(R.array.credit_card_types);

                List<String> cardsList3 = new ArrayList<String>();
                cardsList3.add(creditCards3[0]);
                cardsList3.add(creditCards3[1]);
                cardsList3.add(creditCards3[2]);


                ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, cardsList3);
                dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                this.spTypes.setAdapter(dataAdapter3);
                break;
            case AT:
                String[] creditCards2 = getResources().getStringArray(R.array.credit_card_types);

                List<String> cardsList2 = new ArrayList<String>();
                cardsList2.add(creditCards2[0]);
                cardsList2.add(creditCards2[1]);


                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, cardsList2);
                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                this.spTypes.setAdapter(dataAdapter2);
                break;
        }

        CountryCodes mainCountry = ChallengeApp.enrollmentController.getSelectedCountry().getCode();

        switch(mainCountry)
        {
            case UK:
            case GB:
            case DE:
            case AT:
            case IE:
            case NL:
                // These are the same six countries for which updateOrderValues removes shipping
                // tax from the tax row, so the shipping tax appears on its own row.
                this.shippingVATLabel.setVisibility(View.VISIBLE);
                this.shippingVATValue.setVisibility(View.VISIBLE);
                break;
            default:
                this.shippingVATLabel.setVisibility(View.GONE);
                this.shippingVATValue.setVisibility(View.GONE);
                break;
       }

        switch(mainCountry)

        {
            case AT:
            case DE:
            case NL:
                // The card disclaimer is shown only for AT, DE and NL.
                this.ccDisclaimerText.setVisibility(View.VISIBLE);
                break;
            case US:
            case CA:
            case UK:
            case GB:
            case IE:
            default:
                this.ccDisclaimerText.setVisibility(View.GONE);
                break;
        }

        return view;
    }

   /**
    * Builds a mandate request from the enrollment's name, main address, phone and email, the bank
    * fields on screen and the CustomerID. It posts the request as JSON to /payments/mandate with
    * the loopj AsyncHttpClient. rspdebit is expected to look like {"statusMessage":["<json
    * text>"]}.
    */
   public void mandate( )
    {
        JSONArray apiresponse=Utilities.GetJson(rspdebit).getJSONArray("statusMessage");
        JSONObject rspobject= new JSONObject();
        try {
            // The first statusMessage entry is itself JSON text, so it is parsed a second time. If
            // that fails, rspobject stays the empty object created above.
            rspobject = Utilities.GetJson(apiresponse.getString(0));

        } catch (JSONException e1) {
            e1.printStackTrace();

        }
        Log.w("rsp2", rspdebit);
        Log.w("rsp3", apiresponse.toString());
        Log.w("rsp4", rspobject.toString());
        Enrollment ex = ChallengeApp.enrollmentController.getCurrentEnrollment();
        JSONObject parmeters = new JSONObject();
        parmeters.put("FirstName", ex.getFirstName());
        parmeters.put("LastName", ex.getLastName());
        // CustomerID comes from the parsed status body, not from the enrollment.
        parmeters.put("CustomerId",rspobject.getString("CustomerID"));
        parmeters.put("StreetAddress", ex.getMainAddress1());
        parmeters.put("PostalCode", ex.getMainZip());
        parmeters.put("City",ex.getMainCity());
        parmeters.put("State",ex.getMainState());
        parmeters.put("PhoneNumber",ex.getPhone());
        // The single phone number on the enrollment fills both PhoneNumber and MobileNumber.
        parmeters.put("MobileNumber",ex.getPhone());
        parmeters.put("Email",ex.getEmail());
        // CreditorCountry and Country both take the enrollment's main country.
        parmeters.put("CreditorCountry",ex.getMainCountry());
        parmeters.put("Country",ex.getMainCountry());
        parmeters.put("IBAN", this.edIban.getText().toString());
        parmeters.put("BIC", this.edSwiftCode.getText().toString());
        parmeters.put("BankName", this.edBankName.getText().toString());
        StringEntity se = null;
        try
        {
            se = new StringEntity(parmeters.toString());
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }



        se.setContentType(new BasicHeader("Content-Type", "application/json"));
        AsyncHttpClient clientx = new AsyncHttpClient();
        clientx.addHeader("ChallengeMobileClientId", "YOUR_CLIENT_ID");
        // The base URL comes from the system property challenge.payments, falling back to the
        // default shown; the path is appended to it.
        clientx.post(getActivity(), System.getProperty("challenge.payments", "https://api.challenge-app.example") + "/payments/mandate", se, "application/json", new AsyncHttpResponseHandler()
        {


            // On success it enables the button again, publishes rspdebit to ChallengeApp and moves
            // to the success screen, so onDone's ENROLLMENT branch is not involved here.
            public void onSuccess(String rsp)
            {
                Log.d("TAGOK", rsp);
                btn_submit_billing_de.setEnabled(true);

                        ChallengeApp.rspdebit=rspdebit;
                       ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());
                       ChallengeApp.screenManager.showEnrollmentSuccessfulScreen(getSherlockActivity());

                ddcount=ddcount+1;

            }

            @Override
            public void onFailure(Throwable arg0, String rsp)

            {
                Log.d("TAGError", String.valueOf(rsp));
                btn_submit_billing_de.setEnabled(true);




                // Trace: a 1027 error sets ddcount to 1, and the next submit calls mandate. If
                // that mandate fails, ddcount is 1, so the body is parsed and a message is shown,
                // and then the count becomes 2. If the following mandate also fails, it reaches
                // this branch and the failure screen appears.
                if(ddcount==2){
                    ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());
                    ChallengeApp.screenManager.showEnrollmentFailurefulScreen(getSherlockActivity());
                }
                else {
                   // No answer (timeout, no network) or one without ApiResponse gives null
                   JSONObject body = Utilities.GetJson(rsp);
                   JSONArray apiresponse = body != null && body.has("ApiResponse") ? body.getJSONArray("ApiResponse") : null;
                    if(apiresponse!=null) {

                        // The first ApiResponse entry carries the Code and Message fields read
                        // below.
                        JSONObject rspobject = apiresponse.getJSONObject(0);

                        // A Code containing 4025 shows the localized ddmandateerror string; any
                        // other code shows the server's own Message.
                        if (rspobject.getString("Code").contains("4025")) {

                            ChallengeApp.dialogManager.showMessage(getActivity(), getResources().getString(R.string.ddmandateerror));
                        }
                         else {

                            ChallengeApp.dialogManager.showMessage(getActivity(), rspobject.getString("Message"));
                        }

                   }
                    else
                    {


                        // Without a parsable ApiResponse there is no message to show, so the flow
                        // ends on the failure screen.
                        ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());
                        ChallengeApp.screenManager.showEnrollmentFailurefulScreen(getSherlockActivity());



                    }
                }
                // Counted after every failed mandate, whichever branch ran above.
                ddcount=ddcount+1;
            }


        });
    }
    /**
     * Posts the name, main address, main country and bank fields as JSON to /payments/senteniel.
     * If the response has Success true, it starts performValidateEnrollment; otherwise it shows
     * the SepaResponse text in a dialog.
     */
    public void sentenial()
    {
        Enrollment ex=ChallengeApp.enrollmentController.getCurrentEnrollment();
        JSONObject parmeters=new JSONObject();
        parmeters.put("FirstName", ex.getFirstName());
        parmeters.put("LastName", ex.getLastName());
        parmeters.put("StreetAddress",ex.getMainAddress1());
        parmeters.put("PostalCode",ex.getMainZip());
        parmeters.put("City",ex.getMainCity());
        parmeters.put("Country",ex.getMainCountry());
        parmeters.put("IBAN", this.edIban.getText().toString());
        parmeters.put("BIC", this.edSwiftCode.getText().toString());
        parmeters.put("BankName", this.edBankName.getText().toString());
        StringEntity se=null;
        try {
            se = new StringEntity(parmeters.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        se.setContentType(new BasicHeader("Content-Type", "application/json"));
        AsyncHttpClient clientx = new AsyncHttpClient();
        clientx.addHeader("ChallengeMobileClientId","YOUR_CLIENT_ID");
        clientx.post(getActivity(), System.getProperty("challenge.payments", "https://api.challenge-app.example") + "/payments/senteniel", se, "application/json", new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String rsp)
            {
                Log.d("TAG", rsp);
                JSONObject o=Utilities.GetJson(rsp);
                // Success is first read as a string, as a presence check, and only then read as a
                // boolean.
                if(o.getString("Success")!=null) {
                if(o.getBoolean("Success"))
                {
                    ChallengeApp.enrollmentController.performValidateEnrollment();
                }
                else
                {




                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage(o.getString("SepaResponse"));
                builder1.setCancelable(true);
                // The OK button only cancels the dialog, leaving the form as it was for
                // correction.
                builder1.setNeutralButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert11 = builder1.create();

                // Showing Alert Message
                alert11.show();
                }
                }

            }

            @Override
            public void onFailure(Throwable arg0, String rsp)
            {
                Utilities.GetJson(rsp);

            }
        });

    }
    /**
     * Fills the totals from the cart data held by productsController, formatted in the
     * enrollment's currency. It runs on the UI thread through onDone after CALCULATE_ORDERS.
     */
    private void updateOrderValues()
    {
        final CalculateOrderResponse response = ChallengeApp.productsController.getCartData();
        CurrencyCodes code = ChallengeApp.enrollmentController.getCurrentEnrollment().getCurrencyCode();
        CountryCodes mainCountry = ChallengeApp.enrollmentController.getSelectedCountry().getCode();

        this.subtotalValue.setText(StringUtils.formatPrice(code, response.getSubTotalField()));
        this.shippingValue.setText(StringUtils.formatPrice(code, response.getShippingTotalField()));
        this.shippingVATValue.setText(StringUtils.formatPrice(code, response.getShippingTaxField()));

        switch(mainCountry)
        {

            case UK:
            case GB:
            case DE:
            case AT:
            case IE:
            case NL:
                // For these countries shipping tax has its own row, so it is taken out of the tax
                // row. Example: tax total 20.00 and shipping tax 1.50 show tax 18.50 and shipping
                // VAT 1.50. The total is unaffected.
                this.taxValue.setText(StringUtils.formatPrice(code, response.getTaxTotalField() - response.getShippingTaxField()));
                break;

            default:

                this.taxValue.setText(StringUtils.formatPrice(code, response.getTaxTotalField()));
                break;
        }
        this.totalValue.setText(StringUtils.formatPrice(code, response.getTotalField()));

        // Swaps the progress bar that onResume showed for the filled values.
        this.calculateOrderProgres.setVisibility(View.GONE);
        this.orderValuesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requires a bank name and a valid SWIFT code for every country. The IBAN is checked by a DE
     * rule, an AT rule or an 18-character length for NL; for any other country the IBAN itself is
     * not checked.
     */
    private boolean validate2()
    {
        boolean result = true;

        Validation validation = new Validation(getActivity());

         if (!validation.hasText(this.edBankName)) result = false;
        Country country = ChallengeApp.enrollmentController.getSelectedCountry();
          switch(country.getCode()) {

               case DE:
                   if (!validation.isvalidDEiban(this.edIban)) result = false;
                   break;
              case AT:
               if (!validation.isvalidAUiban(this.edIban)) result = false;

               break;

              case NL:
               // a Dutch IBAN has 18 characters
               if (!validation.isLengthValid(this.edIban, 18, true)) result = false;
               break;

              }
           if (!validation.isValidSwiftCode(this.edSwiftCode)) result = false;

                return result;


    }
    /**
     * Checks holder name, card number, MMYY expiration and a CCV that is validated against the
     * type selected in the spinner. Every check runs, and the result is false if any one fails.
     */
    private boolean validate()
    {
        boolean result = true;

        Validation validation = new Validation(getActivity());

        if (!validation.hasText(this.edCardHolder)) result = false;
        if (!validation.isValidCreditCardNumber(this.edNumber)) result = false;
        if (!validation.isValidCreditCardExpiration(this.edExpiration)) result = false;
        if (!validation.isValidCreditCardCCV(this.edCcv, this.spTypes)) result = false;

        return result;
    }

    private void fillForTesting()
    {
        this.edCardHolder.setText("Jane Sample");
        this.edNumber.setText("4111111111111111");
        this.edExpiration.setText("0613");
        this.edCcv.setText("265");
        this.spTypes.setSelection(0);
    }

    /**
     * Walks every network interface in enumeration order and returns the first non-loopback IPv4
     * address as text. It returns null when there is none or when listing the interfaces throws
     * SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if(!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch(SocketException ex) {
            ex.printStackTrace();
        }

        return null;
    }
    /**
     * Copies the form into the current enrollment and saves it. In direct-debit mode it sets
     * payment type 4, clears the card and fills a DirectDebit. In card mode it fills the card's
     * billing fields from the main address, and number, expiry and CCV from the form.
     */
    private void fillEnrollment()
    {
        Enrollment e = ChallengeApp.enrollmentController.getCurrentEnrollment();

        // The device's local IPv4 address, or null, is recorded on the enrollment for both payment
        // types.
        e.setSubscriberIP(getLocalIpAddress());
        if(isdirectdebit){

            e.setPaymentType(4);
            e.getDirectDebit().setBankName(edBankName.getText().toString());
            e.getDirectDebit().setIban(edIban.getText().toString());
            e.getDirectDebit().setSwiftCode(edSwiftCode.getText().toString());
            e.setCreditCard(null);

            // This DirectDebit from the controller is filled from the mailing address, unlike the
            // card billing fields, which use the main address.
            DirectDebit edd = ChallengeApp.enrollmentController.getCurrentEnrollmenDD();


            edd.setFirstName(e.getFirstName());
            edd.setLastName(e.getLastName());
            edd.setStreetAddress(e.getMailAddress1());
            edd.setPostalCode(e.getMailZip());
            edd.setCity(e.getMailCity());
            edd.setCountry(e.getMailCountry().getName());

            edd.setCity(e.getMailCity());
            // Bank country and the holder's country both take the name of the mailing country.
            edd.setBankCountry(e.getMailCountry().getName());
            edd.setBankState(e.getMailState());
            edd.setLastName(e.getLastName());

            edd.setBankName( edBankName.getText().toString());
            edd.setIban(edIban.getText().toString());
            edd.setSwiftCode(edSwiftCode.getText().toString());

            // Attaches the filled DirectDebit to the enrollment in place of the one updated above.
            e.setDirectDebit(edd);



        } else {
        e.getCreditCard().setBillingName(this.edCardHolder.getText().toString());
        e.getCreditCard().setBillingAddress1(e.getMainAddress1());
        e.getCreditCard().setBillingAddress2(e.getMainAddress2());
        e.getCreditCard().setBillingCity(e.getMainCity());
        e.getCreditCard().setBillingState(e.getMainState());
        e.getCreditCard().setBillingCountry(e.getMainCountry());
        e.getCreditCard().setBillingZip(e.getMainZip());
        e.getCreditCard().setNumber(this.edNumber.getText().toString());

        // Expiration is read as MMYY and needs at least four characters. For example, "0613" gives
        // month "06" and year "2013", because the century is always prefixed as "20".
        String exp = this.edExpiration.getText().toString();

        e.getCreditCard().setExpireMonth(exp.substring(0, 2));
        e.getCreditCard().setExpireYear("20".concat(exp.substring(2, 4)));
        e.getCreditCard().setSecurityCode(this.edCcv.getText().toString());

        // Positions follow the order of the credit_card_types array; any position above 5 becomes
        // UNKNOWN.
        switch (this.spTypes.getSelectedItemPosition())
        {
            case 0:
                e.getCreditCard().setType(CreditCardType.VISA);
                break;

            case 1:
                e.getCreditCard().setType(CreditCardType.MASTERCARD);
                break;

            case 2:
                e.getCreditCard().setType(CreditCardType.AMEX);
                break;

            case 3:
                e.getCreditCard().setType(CreditCardType.DISCOVER);
                break;

            case 4:
                e.getCreditCard().setType(CreditCardType.JCB);
                break;

            case 5:
                e.getCreditCard().setType(CreditCardType.DINERS);
                break;

            default:
                e.getCreditCard().setType(CreditCardType.UNKNOWN);
                break;
        }
        }

        // Address validation is switched off before saving, for both payment types.
        e.setNeedToValidateAddress(false);
        ChallengeApp.enrollmentController.saveCurrentEnrollment(e);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The language is switched to the selected country's locale before the title string is
        // read. Without a selected country it is left as it is.
        if (ChallengeApp.enrollmentController.getSelectedCountry() != null)
        {
            ChallengeApp.INSTANCE.changeLanguage(ChallengeApp.enrollmentController.getSelectedCountry().getLocale());
        }

        getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.enrrolment_title));

        // Subscribes to the four actions handled in onDone and onError; CALCULATE_ORDERS results
        // come back through these callbacks.
        ChallengeApp.actionController.register(this, Actions.VALIDATE_ENROLLMENT, Actions.ENROLLMENT, Actions.CALCULATE_ORDERS, Actions.VALIDATE_DD);

        // Hides the totals until CALCULATE_ORDERS completes and updateOrderValues shows them
        // again.
        this.orderValuesLayout.setVisibility(View.INVISIBLE);
        this.calculateOrderProgres.setVisibility(View.VISIBLE);

        Enrollment ce = ChallengeApp.enrollmentController.getCurrentEnrollment();
        // The price type derives from the main country and customer type and determines which
        // prices the order calculation uses.
        int priceType = PriceUtils.getCustomerPriceType(ce.getMainCountry(), ce.getCustomerType());
        ChallengeApp.enrollmentController.calculateOrder(priceType);
    }

    /**
     * Callbacks can arrive off the main thread, so all view work is posted with runOnUiThread.
     * CALCULATE_ORDERS is handled by its own if, while VALIDATE_ENROLLMENT and ENROLLMENT share an
     * else-if chain.
     */
    public void onDone(final ActionController.IAction action, Params params)
    {
        super.onDone(action, params);

        getSherlockActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (action == Actions.CALCULATE_ORDERS)
                {
                    EnrollmentCreditCardInformationFragment.this.updateOrderValues();
                }
                if(action==Actions.VALIDATE_DD)
                {

                }
                 if(action == Actions.VALIDATE_ENROLLMENT)
                {
                    ValidateEnrollmentResponse validation = ChallengeApp.enrollmentController.getCurrentEnrollmentValidation();

                    // Only the card flag of the validation response decides here; a failure shows
                    // an error dialog and stops before enrollment.
                    if (!validation.isValidCrediCard())
                    {
                        ChallengeApp.dialogManager.showMessage(getSherlockActivity(), getResources().getString(R.string.validation_error_title), getResources().getString(R.string.bi_msg_invalidcreditcard));
                    }
                    else
                    {
                        ChallengeApp.enrollmentController.performEnrollment();
                    }
                }
                else if (action == Actions.ENROLLMENT)
                {
                    ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());
                    // A finished enrollment hides the keyboard and opens the success screen.
                    ChallengeApp.screenManager.showEnrollmentSuccessfulScreen(getSherlockActivity());
                }
            }
        });
    }

    public void onProgress(ActionController.IAction action, Params bundle)
    {
        // The order calculation has its own progress bar on this screen, so the base class
        // progress display is skipped for it.
        if (action == Actions.CALCULATE_ORDERS) return;

        super.onProgress(action, bundle);
    }

    /**
     * Parses the error body kept in ChallengeApp.statuscode. If parsing fails, rsp stays empty,
     * rspdebit keeps its previous value, and no direct-debit message is shown.
     */
    public void onError(ActionController.IAction action, Params params) {
        JSONObject rsp = new JSONObject();
        try {
            rsp = new JSONObject(ChallengeApp.statuscode);
            Log.w("rsprsp", rsp.getJSONArray("statusCode").toString());
            rspdebit=ChallengeApp.statuscode;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rsp.has("statusCode")) {
            // The statusCode array is matched as text. A 1027 in it shows dd_error1 and raises
            // ddcount, so the next direct-debit submit goes straight to mandate.
            if (rsp.getJSONArray("statusCode").toString().contains("1027") )
            {


                ChallengeApp.dialogManager.showMessage(getActivity(), getResources().getString(R.string.dd_error1));
                ddcount++;
            }

        }
        // The base class error handling runs on every error, whether or not the direct-debit
        // message was shown.
        super.onError(action,params);
    }

}
