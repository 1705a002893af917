/*
 * Shows the enrollment terms page for the selected country in a WebView and lets the user accept
 * or cancel. The page is picked by country code from HTML files bundled in the app's assets, and
 * TaCWebClient keeps any link followed inside it in the same WebView. Once a page finishes
 * loading, the progress bar is hidden and the accept and cancel buttons are shown. Accept moves on
 * to the credit card info screen, while cancel asks for confirmation first.
 */
package com.obnonia.challenge.ui.fragments.enrollment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Country;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.ui.fragments.BaseFragment;

public class EnrollmentTermsAndConditionsFragment extends BaseFragment {

	private Button btCancel, btAccept;
	private WebView termAndConditions;
	private ProgressBar progressBar;
	private LinearLayout buttonsLayout;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enrollment_terms_and_conditions, container, false);

		btCancel = (Button) view.findViewById(R.id.terms_cancel);
		// Cancel does not leave straight away: it opens a two-choice dialog through the shared
		// dialog manager.
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

					// Choosing to continue runs no code of its own here, so the user stays on the
					// terms page.
					public void onClick(DialogInterface dialog, int id) {

					}
				};
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Only the yes-cancel choice leaves, by popping this fragment off the
						// activity's back stack.
						getSherlockActivity().getSupportFragmentManager().popBackStack();
					}
				};
				String title = getResources().getString(R.string.app_name);
				String message = getResources().getString(R.string.terms_and_conditions_cancel_text);
				ChallengeApp.dialogManager.showDialog(getSherlockActivity(), title, message, getResources().getString(R.string.terms_and_conditions_continue), okListener, getResources().getString(R.string.terms_and_conditions_yescancel), cancelListener);

			}
		});
		btAccept = (Button) view.findViewById(R.id.terms_accept);
		btAccept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ChallengeApp.screenManager.showCreditCardInfoScreen(getSherlockActivity());
			}
		});
		termAndConditions = (WebView) view.findViewById(R.id.terms_and_conditions);
		progressBar = (ProgressBar) view.findViewById(R.id.terms_and_conditions_progress);
		buttonsLayout = (LinearLayout) view.findViewById(R.id.terms_and_conditions_buttons_layout);
		// The selected country picks the page: UK and GB share one page with IE, and DE shares one
		// with AT. A code with no case here keeps the initial url.
		Country country = ChallengeApp.enrollmentController.getSelectedCountry();
		String url = "";
		switch (country.getCode()) {
		case UK:
		case GB:
		case IE:
			url = "file:///android_asset/www/TermsAndConditions_Enrol_UK.html";
			break;
		case DE:
		case AT:
			url = "file:///android_asset/www/termsofsalede.html";
			break;
		case NL:
			url = "file:///android_asset/www/termsofsalenl.html";
			break;
		default:
			break;

		}

		// The client is set before loadUrl, so the first page's finish reaches onPageFinished and
		// reveals the buttons.
		termAndConditions.setWebViewClient(new TaCWebClient());
		termAndConditions.loadUrl(url);

		return view;
	}

	public void onResume() {
		super.onResume();
		// Guarded because no country may be selected yet. The locale is applied before the title
		// string is read from resources.
		if (ChallengeApp.enrollmentController.getSelectedCountry() != null) {
			ChallengeApp.INSTANCE.changeLanguage(ChallengeApp.enrollmentController.getSelectedCountry().getLocale());
		}
		getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.enrrolment_title));

	}

	public class TaCWebClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Returning true after loading the url here keeps each followed link inside this WebView
		 * instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		/**
		 * This runs for every page that finishes, including followed links, so the buttons stay
		 * visible after the first load.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.VISIBLE);
		}

	}

}
