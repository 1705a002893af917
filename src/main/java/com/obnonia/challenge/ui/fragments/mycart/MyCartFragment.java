/*
 * Shows the signed-in user's cart as a list with computed shipping, tax, subtotal and total, and
 * submits the order by card or, for DE and AT accounts, by direct debit. onCreateView binds the
 * views and buttons and, for DE/AT, asks the payments service for an existing mandate, which it
 * stores in ChallengeApp.mandateid. onResume and onBackStackChanged register for CALCULATE_ORDERS
 * and ORDER and call updateView, which rebuilds the list and starts a calculation. onDone sends
 * each result to updateOrderValues or updateSubmitOrderValues; the latter charges the mandate
 * first when ChallengeApp.shoppingusingdirectdebit is set, and only then reports the order and
 * empties the cart.
 */
package com.obnonia.challenge.ui.fragments.mycart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.cart.AutoOrderID;
import com.obnonia.challenge.app.model.cart.CalculateOrderResponse;
import com.obnonia.challenge.app.model.cart.Cart;
import com.obnonia.challenge.app.model.cart.NewOrderResponse;
import com.obnonia.challenge.app.model.cart.Order;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.utils.PriceUtils;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.fragments.JSONArray;
import com.obnonia.challenge.ui.fragments.JSONObject;
import com.obnonia.challenge.ui.fragments.UserHeaderFragment;
import com.obnonia.challenge.ui.fragments.Utilities;
import com.obnonia.challenge.ui.utils.Validation;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * Item clicks open the product details screen, and back stack changes re-register the actions and
 * refresh the cart when the user returns to this screen.
 */
public class MyCartFragment extends UserHeaderFragment implements AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {

	/**
	 * Order value rows, filled from the latest calculation by updateOrderValues or with empty
	 * prices by updateOrderValuesForAutoship.
	 */
	private TextView shippingValue;
	/**
	 * The shipping VAT row is shown only for UK, GB, DE, AT and IE main countries, the same set
	 * for which updateOrderValues subtracts shipping tax from the tax row.
	 */
	private TextView shippingVATLabel;
	private TextView shippingVATValue;
	private TextView taxValue;
	private TextView subtotalValue;
	private TextView totalValue;
	
	private ListView listView;
	private CartAdapter adapter;
	private Button submitOrderButton;
	private TextView empty;
	private LinearLayout mycartContainerLayout;
	/**
	 * The terms-of-sale panel, swapped in place of mycartContainerLayout when a DE, AT or NL user
	 * taps submit.
	 */
	private LinearLayout mycart_sale_terms;
	private LinearLayout orderValuesLayout;
	/**
	 * Spinner shown while a CALCULATE_ORDERS request is running; updateOrderValues hides it again.
	 */
	private ProgressBar calculateOrderProgres;
	/**
	 * Set true when a mandate is created and false when creation fails; updateSubmitOrderValues
	 * reads it to decide whether to add the dd_error2 note.
	 */
	boolean ddwassucceessfull = false;

	/**
	 * Full-screen direct debit form, kept as a field so updateSubmitOrderValues can dismiss it
	 * after the fallback order.
	 */
	Dialog dialog;
	/**
	 * The three form fields are bound only when the dialog is built, so validate2 and the fallback
	 * order must run after that.
	 */
	EditText edBankName;
	EditText edIban;
	EditText edSwiftCode;
	private Button dd_submit_button;
	/**
	 * Failed mandate attempts since the last reset. When it reaches 2, the next failure submits
	 * the order with the typed bank details instead of showing an alert. updateSubmitOrderValues
	 * sets it back to 0.
	 */
	public int ddcount = 0;
	
	
	/**
	 * Runs the bank name, IBAN and SWIFT checks one after another without stopping early, so all
	 * three are made on every call. It returns true only if each check passes.
	 */
	private boolean validate2() {
		boolean state = true;
		Validation validation = new Validation(getActivity());

		if (!validation.hasText(edBankName))
			state = false;

		User user = ChallengeApp.userController.getUser();
		// The IBAN rule follows the mail country, not the main country that sets the IBAN prefix.
		// For a mail country other than DE or AT, no IBAN check is made.
		switch (user.getMailCountry()) {
		case DE:
			if (!validation.isvalidDEiban(edIban))
				state = false;
			break;
		case AT:
			if (!validation.isvalidAUiban(edIban))
				state = false;
			break;
		default:
		}
				
		if (!validation.isValidSwiftCode(edSwiftCode))
			state = false;

		return state;
	}
		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mycart, container, false);
		
		listView = (ListView) view.findViewById(android.R.id.list);
		shippingValue = (TextView) view.findViewById(R.id.mycart_shipping_value);
		shippingVATLabel = (TextView) view.findViewById(R.id.mycart_shipping_vat_label);
		shippingVATValue = (TextView) view.findViewById(R.id.mycart_shipping_vat_value);
		taxValue = (TextView) view.findViewById(R.id.mycart_tax_value);
		subtotalValue = (TextView) view.findViewById(R.id.mycart_subtotal_value);
		totalValue = (TextView) view.findViewById(R.id.mycart_total_value);
		calculateOrderProgres = (ProgressBar) view.findViewById(R.id.cart_calculate_order_progres);
		orderValuesLayout = (LinearLayout) view.findViewById(R.id.mycart_values_layout);
		mycart_sale_terms = (LinearLayout) view.findViewById(R.id.mycart_sale_terms);
		mycartContainerLayout = (LinearLayout) view.findViewById(R.id.mycart_layout_container);
		empty = (TextView) view.findViewById(R.id.mycart_empty);
		
		// Kept hidden until updateView starts a calculation.
		calculateOrderProgres.setVisibility(View.GONE);
			
		adapter = new CartAdapter(getSherlockActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		dd_submit_button = (Button) view.findViewById(R.id.dd_submit_button);
		// The direct debit button appears only for DE and AT main countries. For those users
		// checkmandate is started at once, so mandateid can be filled before the user taps.
		User currentUser = ChallengeApp.userController.getUser();
		CountryCodes mainCountry = currentUser.getMainCountry();
		switch (mainCountry) {
		case DE:
		case AT:
			dd_submit_button.setVisibility(View.VISIBLE);
			checkmandate(ChallengeApp.userController.getUser().getCustomerId());
			break;
		default:
			dd_submit_button.setVisibility(View.GONE);
		}

		dd_submit_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty mandateid means no mandate is known, because checkmandate failed or has
				// not answered. The form then collects bank details. Otherwise the order is
				// submitted straight against the known mandate.
				if (ChallengeApp.mandateid.length() == 0) {
						// Set before any order is submitted so that, when ORDER completes,
						// updateSubmitOrderValues takes the direct debit branch and charges the
						// mandate.
						ChallengeApp.shoppingusingdirectdebit = true;
					
						dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
						dialog.setContentView(R.layout.directdebitlayout);

						dialog.setTitle(null);
						
						final TextView Debit_header= (TextView) dialog.findViewById(R.id.debit_header);
						final ProgressBar progressBar1 = (ProgressBar) dialog.findViewById(R.id.progressBar1);
						Debit_header.setText(Html.fromHtml(getResources().getString(R.string.de_debit_header)));
						
						TextView debit_footer= (TextView) dialog.findViewById(R.id.debit_footer);
						
						debit_footer.setText(Html.fromHtml(getResources().getString(R.string.de_debit_footer)));
						
						EditText de_bank_name = (EditText) dialog.findViewById(R.id.de_bank_name);
						ScrollView parentScrollView = (ScrollView) dialog.findViewById(R.id.scroll_manual);
						ScrollView childScrollView = (ScrollView) dialog.findViewById(R.id.de_child_scroll);
						ScrollView childScrollView2 = (ScrollView) dialog.findViewById(R.id.de_child_scroll2);
						
						TextView de_adtl_info = (TextView) dialog.findViewById(R.id.de_adtl_info);
						
						String fName, lName, BillingAddress, BillingAddress2, BillingZip;
					
						User user = ChallengeApp.userController.getUser();
						fName = user.getFirstName();
						lName = user.getLastName();
						BillingAddress = user.getMainAddress1();
						BillingAddress2 = user.getMainStreet2();
						BillingZip = user.getMainZip();
					
						// Shows the account holder's name, street lines and postcode so the user
						// can see whose details the mandate will carry.
						de_adtl_info.setText(fName + " " + lName + "\n" + BillingAddress + " " + BillingAddress2 + "\n" + BillingZip);
	
						edBankName = (EditText) dialog.findViewById(R.id.de_bank_name);
						edIban= (EditText) dialog.findViewById(R.id.de_iban);
						edSwiftCode = (EditText) dialog.findViewById(R.id.de_bic);
						
						User user2 = ChallengeApp.userController.getUser();
						
						// Pre-fill the IBAN with the country prefix
						switch (user2.getMainCountry()) {
						case DE:
							edIban.setText("DE");
							break;
						case AT:
							edIban.setText("AT");
							break;
						default:
						}
						
						// A touch on the outer scroll view takes focus away from the bank name
						// field. Returning false still lets the scroll view handle the touch.
						parentScrollView.setOnTouchListener(new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (de_bank_name.hasFocus()){
									de_bank_name.clearFocus();
								}
								
								return false;
							}
						});
						
						final Button btn_submit_billing_de = (Button) dialog.findViewById(R.id.btn_submit_billing_de);
						btn_submit_billing_de.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Nothing is posted unless validate2 passes. The button stays
								// disabled while the request runs so the mandate is not posted
								// twice, and both callbacks enable it again.
								if (validate2()) {
								progressBar1.setVisibility(View.VISIBLE);
								User currentUser = ChallengeApp.userController.getUser();
								btn_submit_billing_de.setEnabled(false);
								
							// Mandate request body. It takes the name, address and country from
							// the user account and the bank data from the form; Country and
							// CreditorCountry are both the main country.
							JSONObject parmeters = new JSONObject();
							parmeters.put("FirstName", currentUser.getFirstName());
							parmeters.put("CustomerID", currentUser.getCustomerId());
							parmeters.put("LastName", currentUser.getLastName());
							parmeters.put("StreetAddress",currentUser.getMainAddress1());
							parmeters.put("PostalCode", currentUser.getMainZip());
							parmeters.put("City", currentUser.getMainCity());
							parmeters.put("State", currentUser.getMainState());
							parmeters.put("Country", currentUser.getMainCountry());
							parmeters.put("IBAN", edIban.getText().toString());
							parmeters.put("BIC", edSwiftCode.getText().toString());
							parmeters.put("BankName", edBankName.getText().toString());
							parmeters.put("CreditorCountry", currentUser.getMainCountry());
							
							StringEntity se = null;
							try {
								se = new StringEntity(parmeters.toString());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							se.setContentType(new BasicHeader("Content-Type", "application/json"));
							// A new asynchronous client is made for each request. The callbacks
							// below run once the server answers or the request fails.
							AsyncHttpClient client = new AsyncHttpClient();
							client.addHeader("ChallengeMobileClientId","YOUR_CLIENT_ID");
							
							client.post(getActivity(),
									System.getProperty("challenge.api", "https://api.challenge.example") + "/payments/mandate", se,
									"application/json", new AsyncHttpResponseHandler() {

										// The new MandateId goes into the shared field before the
										// order is submitted. The ORDER completion that follows
										// then charges this mandate in updateSubmitOrderValues,
										// and the form closes.
										public void onSuccess(String rsp) {
											Log.d("TAG", rsp);
											Log.w("i2", rsp);
											btn_submit_billing_de.setEnabled(true);
											progressBar1.setVisibility(View.GONE);
											
											ChallengeApp.mandateid = Utilities.GetJson(rsp).getString("MandateId");
											ddwassucceessfull = true;
											ChallengeApp.shoppingusingdirectdebit = true;
											ChallengeApp.productsController.performSubmitOrder();
											dialog.dismiss();
										}
										
										// Trace: the first failure shows dd_error1 if the body has
										// ApiResponse, and ddcount goes to 1. The second does the
										// same and ddcount goes to 2. The third skips the alert
										// and submits the order with the typed bank details.
										// ddcount stays at 2 until updateSubmitOrderValues resets
										// it.
										public void onFailure(Throwable error, String rsp) {
											ddwassucceessfull = false;
											
											progressBar1.setVisibility(View.GONE);
											btn_submit_billing_de.setEnabled(true);
											Log.w("i1", String.valueOf(rsp));
											if(ddcount == 2)
											{
												
												ChallengeApp.productsController.performSubmitOrderDD(edBankName.getText().toString(), edIban.getText().toString(),edSwiftCode.getText().toString());
											}
											else
											{
												
											// No answer (timeout, no network) or one without ApiResponse gives null
											JSONObject body = Utilities.GetJson(rsp);
											JSONArray apiresponse = body != null && body.has("ApiResponse") ? body.getJSONArray("ApiResponse") : null;
											
											if(apiresponse != null)
											{
												apiresponse.getJSONObject(0);
												// The alert text is the fixed dd_error1 resource,
												// whatever message the server returned.
												String Message = getActivity().getResources().getString(R.string.dd_error1);
												AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
												builder1.setMessage(Message);
										        builder1.setCancelable(true);
										        builder1.setNeutralButton(android.R.string.ok,
										                new DialogInterface.OnClickListener() {
										                    public void onClick(DialogInterface dialog, int id) {
										                        dialog.cancel();
										                    }
										                });

										        AlertDialog alert11 = builder1.create();
										        alert11.show();		
											}
											// Counted whether or not an alert was shown, so a
											// failure with no response body still moves toward the
											// fallback.
											ddcount++;
											}
											
										}
										
									});

								}
								
							}
						});

						// Both inner scroll views stop the outer ScrollView from taking over their
						// touches, so they can scroll inside it. Returning false lets the inner
						// view handle the event itself.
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

						// The form closes in onSuccess. On the fallback path it closes in
						// updateSubmitOrderValues.
						dialog.show();
				} else {
					// A mandate is already known, so the form is skipped and the order is charged
					// against it once ORDER completes.
					ChallengeApp.shoppingusingdirectdebit = true;
					ChallengeApp.productsController.performSubmitOrder();
				}

			}

		});
		
		// terms and conditons
		submitOrderButton = (Button) view.findViewById(R.id.mycart_submit_button);
		// Card checkout clears the direct debit flag, so ORDER completion reports the order
		// without charging a mandate. DE, AT and NL users must first accept a terms page loaded
		// from the app assets; other countries submit at once.
		submitOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChallengeApp.shoppingusingdirectdebit = false;
				User currentUser = ChallengeApp.userController.getUser();
				CountryCodes mainCountry = currentUser.getMainCountry();
				switch (mainCountry) {
				case DE:
				case AT:
				case NL:
				
					mycart_sale_terms.setVisibility(View.VISIBLE);
					mycartContainerLayout.setVisibility(View.GONE);
					String url = "";

					// view is the inflated root captured from onCreateView, so the terms widgets
					// are looked up in this fragment's layout.
					WebView termAndConditions = (WebView) view.findViewById(R.id.terms_and_conditions);
					
					switch (mainCountry) {
					case DE:
					case AT:
						url = "file:///android_asset/www/termsofsalede.html";
						break;

					case NL:
						url = "file:///android_asset/www/termsofsalenl.html";
						break;
						
					default:
					}
					
					// TaCWebClient keeps link taps inside this WebView.
					termAndConditions.setWebViewClient(new TaCWebClient());
					termAndConditions.loadUrl(url);
					

					// Cancel only swaps the panels back; nothing is submitted.
					Button btCancel = (Button) view.findViewById(R.id.terms_cancel);
					btCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mycart_sale_terms.setVisibility(View.GONE);
							mycartContainerLayout.setVisibility(View.VISIBLE);
							
						}
					});
					
					// Accept swaps the panels back and submits. Because the direct debit flag was
					// cleared above, the order is reported without a mandate charge.
					Button btAccept = (Button) view.findViewById(R.id.terms_accept);
					
					btAccept.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							mycart_sale_terms.setVisibility(View.GONE);
							mycartContainerLayout.setVisibility(View.VISIBLE);
							
							ChallengeApp.productsController.performSubmitOrder();
						}
					});
					break;
				default:
					submitOrder();
					break;							
								
				}
			}
		});
		
		// Uses the main country read before the listeners were set, and matches the country set in
		// updateOrderValues that shows shipping VAT separately.
		switch (mainCountry) {
        case UK:
        case GB:
        case DE:
        case AT:
        case IE:
        	shippingVATLabel.setVisibility(View.VISIBLE);
        	shippingVATValue.setVisibility(View.VISIBLE);
        	break;
        default:
        	shippingVATLabel.setVisibility(View.GONE);
        	shippingVATValue.setVisibility(View.GONE);
        	break;
        }
		
		return view;
	}

	/**
	 * Asynchronously GETs the stored mandate for the customer. On success it stores MandateId; on
	 * failure it sets mandateid to empty and shows the raw response. Until an answer arrives,
	 * mandateid keeps whatever value it already had.
	 */
	private void checkmandate(int customerId) {
		JSONObject parmeters = new JSONObject();
		
		parmeters.put("id", customerId);
		
		  StringEntity se = null;
		  try {
		  se = new StringEntity(parmeters.toString()); } catch
		  (UnsupportedEncodingException e) { e.printStackTrace(); }
		  se.setContentType(new BasicHeader("Content-Type",
		  "application/json"));
		 

		// http client
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("ChallengeMobileClientId",
				"YOUR_CLIENT_ID");
		String url = System.getProperty("challenge.api", "https://api.challenge.example") + "/payments/mandate/"+customerId;
		Log.d("URLMandate",url);
		client.get(getActivity(),
				System.getProperty("challenge.api", "https://api.challenge.example") + "/payments/mandate/"+customerId, 
				  new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String rsp) {
							Log.d("TAG", rsp);
							// Uses the MandateId field of the JSON reply as the known mandate,
							// which makes the direct debit button skip the form.
							ChallengeApp.mandateid=Utilities.GetJson(rsp).getString("MandateId");
						}
						
						@Override
						public void onFailure(Throwable error, String rsp) {
							// An empty mandateid is what makes the direct debit button open the
							// bank details form.
							ChallengeApp.mandateid = "";
							AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
							builder1.setTitle("Success");
							builder1.setMessage(rsp);
					        builder1.setCancelable(true);
					        builder1.setNeutralButton(android.R.string.ok,
					                new DialogInterface.OnClickListener() {
					                    public void onClick(DialogInterface dialog, int id) {
					                        dialog.cancel();
					                    }
					                });

					        AlertDialog alert11 = builder1.create();
					        alert11.show();
							
						}

					});
	}
	/**
	 * Path for countries that show no terms page: the order is submitted straight away, paid by
	 * card.
	 */
	private void submitOrder() {
		ChallengeApp.productsController.performSubmitOrder();
	}
	/**
	 * Registers again for both actions on every resume and refreshes the cart. The back stack
	 * listener added here is removed in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.mycart_title));
		ChallengeApp.actionController.register(this, Actions.CALCULATE_ORDERS, Actions.ORDER);
		updateView();
		getSherlockActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
	}
	
	@Override
	public void onPause() {
		getSherlockActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
		super.onPause();
	}
	
	@Override
	public void onProgress(ActionController.IAction action, Params bundle) {
		if( action == Actions.ORDER ) {
			super.onProgress(action, bundle);
		}
	}
	
	@Override
	public void onDone(ActionController.IAction action, final Params bundle) {
		super.onDone(action, bundle);
		if( action == Actions.CALCULATE_ORDERS) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateOrderValues();					
				}
			});
		}
		else if( action == Actions.ORDER ) {
			 getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateSubmitOrderValues();
				}
				 
			});
		}
	}
	
	/**
	 * With direct debit, this runs twice. The first call posts the charge and returns. The charge
	 * success callback clears the flag and calls it again, and that second call builds the message
	 * and empties the cart. Without direct debit, it reports in one pass.
	 */
	private void updateSubmitOrderValues() {
		String successOrderSent;
		String orderIdStr;
		String autoOrderStr;
		successOrderSent = getResources().getString(R.string.success_order_sent);
		orderIdStr = getResources().getString(R.string.orderId);
		autoOrderStr = getResources().getString(R.string.autoordersId);
		NewOrderResponse nor = ChallengeApp.productsController.getNewOrderResponse();
		// performs post
	if(ChallengeApp.shoppingusingdirectdebit)
	{
		// With the flag set but no mandate id, no charge is posted and the order is reported
		// directly.
		if(ChallengeApp.mandateid.length() > 0)
		{	
		JSONObject parmeters = new JSONObject();
		// Charge body: the mandate, customer, the new order's id and total, and the main country
		// as creditor country.
		parmeters.put("MandateID",ChallengeApp.mandateid );
		parmeters.put("CustomerID", ChallengeApp.userController.getUser().getCustomerId());
		parmeters.put("OrderID", nor.getOrderID());
		parmeters.put("Amount", nor.getTotal());
		parmeters.put("CreditorCountry", ChallengeApp.userController.getUser().getMainCountry());
		
		  StringEntity se = null;
		  try {
		  se = new StringEntity(parmeters.toString()); } catch
		  (UnsupportedEncodingException e) { e.printStackTrace(); }
		  se.setContentType(new BasicHeader("Content-Type",
		  "application/json"));
		 
		
		// http client
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("ChallengeMobileClientId",
				"YOUR_CLIENT_ID");
		
		client.post(getActivity(),
				System.getProperty("challenge.api", "https://api.challenge.example") + "/payments/directdebit", se,
				"application/json", new AsyncHttpResponseHandler() {

					public void onSuccess(String rsp) {
						Log.d("TAG", rsp);
						Log.w("i4", rsp);
						// Paid: the order is reported and the cart emptied as for a card order
						ChallengeApp.shoppingusingdirectdebit = false;
						// Called again with the flag cleared, so this second pass reports the
						// order.
						updateSubmitOrderValues();
					}
					
					public void onFailure(Throwable error, String rsp) {
						// Not paid: the cart is kept
						ChallengeApp.dialogManager.showMessage(getSherlockActivity(), getResources().getString(R.string.common_500_msg));
					}

				});
		// The order is reported once the charge has answered
		return;
		
	}
		
	}
		
		// The order id is formatted into the orderId template, and that result into the success
		// template. With an id of 0, the success template is left unformatted.
		if (nor.getOrderID() != 0) {
			orderIdStr = String.format(orderIdStr, String.valueOf(nor.getOrderID()));
			successOrderSent = String.format(successOrderSent, orderIdStr);
		}
		// Example: auto-order ids 11 and 12 build "11, 12, ", and cutting at the last comma gives
		// "11, 12" for the autoordersId template.
		if (nor.getAutoOrderID() != null && !nor.getAutoOrderID().isEmpty()) {
			StringBuilder ids = new StringBuilder();
			for (AutoOrderID id : nor.getAutoOrderID()) {
				ids.append(String.valueOf(id.getAutoOrderID()));
				ids.append(", ");
			}
			String aoids = ids.substring(0, ids.lastIndexOf(","));
			autoOrderStr = String.format(autoOrderStr, aoids);
			// If the success text does not end in a %s slot, one is added so the auto-order text
			// is appended at the end.
			if (!successOrderSent.endsWith("%s")) {
				successOrderSent += "%s";
			}
			successOrderSent = String.format(successOrderSent, autoOrderStr);
		}
		
		// Runs after the fallback order with typed bank details, when no mandate was created. It
		// adds the dd_error2 note, closes the form, resets the attempt count and hides the
		// keyboard.
		if(ddcount == 2 &&  ddwassucceessfull != true)
		{
			successOrderSent +="\n" + getResources().getString(R.string.dd_error2);
			if(dialog != null )
			{
			dialog.dismiss();
			}
			ddcount = 0;
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		
		ChallengeApp.dialogManager.showMessage(getSherlockActivity(), successOrderSent );
		// The cart is emptied after every ORDER completion; with a direct debit charge, only once
		// the charge has gone through.
		ChallengeApp.productsController.getUserCart().removeAll();
		// The cart is now empty, so updateView shows the empty state and hides the order
		// container.
		updateView();
	}
	
	/**
	 * Takes the currency from the first detail of the first cart item's product and the amounts
	 * from the last calculation. In VAT countries the tax row leaves out shipping tax, which has
	 * its own row. For example, tax 5.00 with shipping tax 0.80 shows 4.20 and 0.80. An empty cart
	 * leaves the rows unchanged.
	 */
	private void updateOrderValues() {
		CalculateOrderResponse response = ChallengeApp.productsController.getCartData();
		User currentUser = ChallengeApp.userController.getUser();
		CountryCodes mainCountry = currentUser.getMainCountry();
        Cart cart = ChallengeApp.productsController.getUserCart();
        
        if (!cart.getItems().isEmpty()) {
        	Product p = ChallengeApp.productsController.findProductByCode(cart.getItems().get(0).getSku());
        	CurrencyCodes code = p.getDetails().get(0).getCurrencyCode();
        
        	shippingValue.setText(StringUtils.formatPrice(code, response.getShippingTotalField()));
        	shippingVATValue.setText(StringUtils.formatPrice(code, response.getShippingTaxField()));
        
        	switch (mainCountry) {
        	case UK:
        	case GB:
        	case DE:
        	case AT:
        	case IE:
        		taxValue.setText(StringUtils.formatPrice(code, response.getTaxTotalField()-response.getShippingTaxField()));
        		break;
        	default:
        		taxValue.setText(StringUtils.formatPrice(code, response.getTaxTotalField()));
        		break;
        	}	
	        subtotalValue.setText(StringUtils.formatPrice(code, response.getSubTotalField()));
	        totalValue.setText(StringUtils.formatPrice(code, response.getTotalField()));
	        
	        calculateOrderProgres.setVisibility(View.GONE);
	        orderValuesLayout.setVisibility(View.VISIBLE);
                       
        }
		
	}
	
	/**
	 * Autoship-only carts are never calculated, so every row shows an empty price in the first
	 * product's currency. If that product has no details, no row is changed.
	 */
	private void updateOrderValuesForAutoship() {
		
        Cart cart = ChallengeApp.productsController.getUserCart();
        
        if (!cart.getItems().isEmpty()) {
        	Product p = ChallengeApp.productsController.findProductByCode(cart.getItems().get(0).getSku());
        	if (p.getDetails() != null && !p.getDetails().isEmpty()) {
        		CurrencyCodes code = p.getDetails().get(0).getCurrencyCode();
        		shippingValue.setText(StringUtils.formatPriceEmpty(code));
        		shippingVATValue.setText(StringUtils.formatPriceEmpty(code));
    	        taxValue.setText(StringUtils.formatPriceEmpty(code));
    	        subtotalValue.setText(StringUtils.formatPriceEmpty(code));
    	        totalValue.setText(StringUtils.formatPriceEmpty(code));
    	        calculateOrderProgres.setVisibility(View.GONE);
    	        orderValuesLayout.setVisibility(View.VISIBLE);
        	}
        }				
	}
	
	/**
	 * The cart is synchronised before it is read, and the list is rebuilt from its orders while
	 * one-time items are counted. For example, two autoship orders and one one-time order start
	 * calculateOrder(false) and hide the values until CALCULATE_ORDERS completes. Autoship-only
	 * carts show empty prices at once.
	 */
	public void updateView() {
		adapter.clear();
		ChallengeApp.productsController.sinchronizeCart();
		int itemsOneTime = 0;
			if( ChallengeApp.productsController.getUserCart() != null ) {
				for( Order o : ChallengeApp.productsController.getUserCart().getItems() ) {
				adapter.add(o);
				if (!o.isAutoship()) {
					itemsOneTime++;
				} 
			}
			adapter.notifyDataSetChanged();
		}
		
		if (adapter.getCount() == 0) {
			empty.setVisibility(View.VISIBLE);
			mycartContainerLayout.setVisibility(View.GONE);
		}
		else {
			// Only carts with one-time items need the order to be calculated
			if (itemsOneTime > 0) {
				ChallengeApp.productsController.calculateOrder(false);
				// INVISIBLE rather than GONE, so the values area keeps its space while the spinner
				// shows.
				orderValuesLayout.setVisibility(View.INVISIBLE);
				calculateOrderProgres.setVisibility(View.VISIBLE);
			}
			else {
				updateOrderValuesForAutoship();
				orderValuesLayout.setVisibility(View.VISIBLE);
				calculateOrderProgres.setVisibility(View.INVISIBLE);
			}
			empty.setVisibility(View.GONE);
			mycartContainerLayout.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
		
		
	}
	
	/**
	 * Web client for the terms page that keeps navigation inside the embedded WebView.
	 */
	public class TaCWebClient extends WebViewClient {

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	    }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	    }
	}
	
	/**
	 * One row per Order. The product name, picture, currency and price are looked up by the
	 * order's SKU.
	 */
	public class CartAdapter extends ArrayAdapter<Order> implements ImageLoader.IImageCompletionListener {
		
		private Handler handler = new Handler();
		
		public CartAdapter(Context context) {
			super(context, R.layout.cart_product_list_item);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder = null;
			// Rows are inflated once and later reused through the ViewHolder stored as the row's
			// tag.
			if( rowView == null ) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.cart_product_list_item, null, false);
				holder = new ViewHolder();
				holder.image = (ImageView) rowView.findViewById(R.id.cart_product_image);
				holder.title = (TextView) rowView.findViewById(R.id.cart_product_title);
				holder.autoship = (TextView) rowView.findViewById(R.id.cart_product_autoship);
				holder.quantity = (TextView) rowView.findViewById(R.id.cart_product_quantity);
				holder.price = (TextView) rowView.findViewById(R.id.cart_product_price);
				holder.progress = (ProgressBar) rowView.findViewById(R.id.cart_product_progress);
				rowView.setTag(holder);
			}
			else {
				holder = (ViewHolder) rowView.getTag();
			}
			Order order = getItem(position);
		
			Product product = ChallengeApp.productsController.findProductByCode(order.getSku());		
			// Each row uses RGB_565 bitmaps, a transparent stub while loading, a generic picture
			// for an empty URI, disk caching and sampled down-scaling.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showStubImage(R.drawable.transparent)
			.showImageForEmptyUri(R.drawable.nopic_generic)
			.cacheOnDisc()
		    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		    .build();
		
			final ViewHolder holder1 = holder;
		
			// The shared loader is given a single-thread configuration before each display call.
			com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).threadPoolSize(1).build();
			imageLoader.init(config);
		    // The per-row spinner follows the load: shown when loading starts and hidden on
		    // completion, failure or cancel. holder1 is a final copy so the listener can reach it.
		    imageLoader.displayImage(product.getSmallPicture(), holder.image, options, new ImageLoadingListener() {
				
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					holder1.progress.setVisibility(View.GONE);
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason arg0) {
					holder1.progress.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder1.progress.setVisibility(View.VISIBLE);
				}
					
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder1.progress.setVisibility(View.GONE);	
				}

			});

			holder.title.setText(product.getName());
			
			User currentUser = ChallengeApp.userController.getUser();

	        CountryCodes mainCountry = currentUser.getMainCountry();
	        
	        if (order.isAutoship()) {
	        	
	        	//AUTOSHIP Frequency
	        	String startDayText = "";

	        	// DE and AT rows show the start day as a bare number. Other countries wrap it in
	        	// the mycart_start_day template, and both then go into mycart_autoship.
	        	switch(mainCountry) {
	    		case DE:
	    		case AT:
	    			startDayText = String.valueOf(order.getStartDay());
	    			break;
	    		default:
	    			startDayText = String.format(getResources().getString(R.string.mycart_start_day), String.valueOf(order.getStartDay()));
	    		}

				holder.autoship.setText(String.format(getResources().getString(R.string.mycart_autoship), startDayText));
				
	        } else {
	        	//ONETIME Frequency
	        	holder.autoship.setText(getResources().getString(R.string.mycart_onetime));
	        }	        
	     	        
	        //Quantity String
	        switch(mainCountry) {
	        case DE:
	        case AT:
				// DE and AT show the bare quantity; other countries use the x_quantity format.
				holder.quantity.setText(String.valueOf(order.getQuantity()));
				break;
	        default:
	        	holder.quantity.setText(getResources().getString(R.string.x_quantity, order.getQuantity()));		
	        }
	        
			// A price is shown only for one-time orders whose product has details, using the
			// user-specific price of the first detail. Autoship rows are left blank.
			if (product.getDetails() != null && !product.getDetails().isEmpty() && !order.isAutoship()) {
    			User u = ChallengeApp.userController.getUser();
    			float price = PriceUtils.getPriceForUser(u, product.getDetails().get(0));
				holder.price.setText(StringUtils.formatPrice(product.getDetails().get(0).getCurrencyCode(), price));
			} else {
				holder.price.setText("");
			}
			
			return rowView;
		}
		
		@Override
		public void imageDownloaderIsIdle() {}
		
		@Override
		public void imageNotDownloaded(String url) {}
		
		@Override
		public void imageDownloaded(String url) {
			// The handler was created with the adapter in onCreateView, so the list refresh is
			// posted back to that thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();		
				}
			});
		}
		
		/**
		 * Caches a row's child views so getView skips findViewById on reused rows.
		 */
		public class ViewHolder {
			private ImageView image;
			private TextView title;
			private TextView quantity;
			private TextView autoship;
			private TextView price;
			private ProgressBar progress;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the details screen for the tapped cart order.
		Order order = adapter.getItem(position);
		ChallengeApp.screenManager.showProductDetailsScreen(getSherlockActivity(), order);
	}
	
	@Override
	public void onBackStackChanged() {
		// Fires when the fragment back stack changes, such as on return from the details screen.
		// It re-registers for both actions and refreshes the cart, as onResume does.
		ChallengeApp.actionController.register(this, Actions.CALCULATE_ORDERS, Actions.ORDER);
		updateView();
	}
}
