/*
 * Shows one group offer, found by id in the rgo controller's cached offers, and lets the user buy
 * a quantity of it and save who referred them. onCreate binds the views and both buttons,
 * registers with the action controller for the purchase, referer fetch and referer save results,
 * and asks for the referer counts. onResume registers again and redraws. Both buttons validate
 * their field before calling the rgo controller. Each result comes back through onDone, which may
 * show a toast and then redraws with updateView, which reads everything from the controller rather
 * than from the result itself.
 */
package com.obnonia.challenge.ui.activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.referers.ReferersResponse;
import com.obnonia.challenge.app.model.rgo.GroupOffer;
import com.obnonia.challenge.app.utils.DateDiff;
import com.obnonia.challenge.app.utils.DateUtils;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.adapters.LeftMenuAdapter;
import com.obnonia.challenge.ui.utils.Validation;

/**
 * Group offer screen for the offer id given in GROUP_OFFER_ID: name, prices and time left from the
 * cached offers, buying a quantity, the user's referer counts and saving who referred the user.
 */
public class RgoActivity extends BaseLeftMenuActivity {

	/**
	 * Intent extra key, filled by IntentFactory.createRgoIntent.
	 */
	public static final String GROUP_OFFER_ID = "group_offer_id";

	private int groupOfferId;
	private TextView name;
	private TextView currentPrice;
	private TextView oldPrice;
	private TextView prices;
	private TextView timeLeft;
	private EditText quantity;
	private Button buy;
	private TextView referers;
	private EditText refererId;
	private Button saveReferer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rgo);
		// With no extra the id is 0.
		groupOfferId = getIntent().getIntExtra(GROUP_OFFER_ID, 0);

		name = (TextView) findViewById(R.id.rgo_name);
		currentPrice = (TextView) findViewById(R.id.rgo_current_price);
		oldPrice = (TextView) findViewById(R.id.rgo_old_price);
		// The retail price is shown crossed out, as in the left menu row.
		oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		prices = (TextView) findViewById(R.id.rgo_prices);
		timeLeft = (TextView) findViewById(R.id.rgo_time_left);
		quantity = (EditText) findViewById(R.id.rgo_quantity);
		buy = (Button) findViewById(R.id.rgo_buy);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchase();
			}
		});
		referers = (TextView) findViewById(R.id.rgo_referers);
		refererId = (EditText) findViewById(R.id.rgo_referer_id);
		saveReferer = (Button) findViewById(R.id.rgo_save_referer);
		saveReferer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveReferer();
			}
		});

		// Registered before the request, so its result reaches onDone.
		ChallengeApp.actionController.register(this, Actions.POST_GROUP_OFFER, Actions.GET_REFERERS,
				Actions.SAVE_REFERERS);
		ChallengeApp.rgoController.retrieveReferers(groupOfferId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the screen picks up whatever the controller cached while it was
		// away.
		ChallengeApp.actionController.register(this, Actions.POST_GROUP_OFFER, Actions.GET_REFERERS,
				Actions.SAVE_REFERERS);
		updateView();
	}

	/**
	 * The offer comes from the cached offers, so it stays empty until they are loaded.
	 */
	private void updateView() {
		GroupOffer rgo = ChallengeApp.rgoController.getGroupOfferById(groupOfferId);
		// Buying stays disabled until the offer is in the cache, since purchase looks the offer up
		// again and passes it on.
		buy.setEnabled(rgo != null);
		if (rgo != null) {
			getSupportActionBar().setTitle(rgo.getName());
			name.setText(rgo.getName());
			currentPrice.setText(LeftMenuAdapter.getFormatedPrice(rgo, rgo.getCurrentPrice()));
			oldPrice.setText(LeftMenuAdapter.getFormatedPrice(rgo, rgo.getRetailPrice()));
			StringBuilder priceList = new StringBuilder();
			if (rgo.getPrices() != null) {
				for (GroupOffer.Prices price : rgo.getPrices()) {
					// A newline goes only between steps, so two price steps give two lines with no
					// leading or trailing break.
					if (priceList.length() > 0) {
						priceList.append('\n');
					}
					priceList.append(getResources().getString(R.string.rgo_price_step,
							price.getPriceFormatted(), price.getPurchaseCount()));
				}
			}
			prices.setText(priceList);
			timeLeft.setText(getTimeLeft(rgo));
		}
		// The counts show only once a referer response is cached; until then the text is left as
		// it is.
		ReferersResponse referersResponse = ChallengeApp.rgoController.getReferersResponse();
		if (referersResponse != null) {
			referers.setText(getResources().getString(R.string.rgo_referers,
					referersResponse.getRefererCount(), referersResponse.getRefererCountForFree()));
		}
	}

	/**
	 * Only the largest unit left is shown, as in the left menu row.
	 */
	private String getTimeLeft(GroupOffer rgo) {
		DateDiff dateDiff = DateUtils.getTimeTo(rgo.getExpires());
		// Checked from days down, so 1 day and 5 hours left shows "1 day", and 0 days with 3 hours
		// shows hours.
		if (dateDiff.getDays() > 0) {
			return getResources().getQuantityString(R.plurals.rgo_leftmenu_timeleft_days,
					dateDiff.getDays(), dateDiff.getDays());
		} else if (dateDiff.getHours() > 0) {
			return getResources().getQuantityString(R.plurals.rgo_leftmenu_timeleft_hours,
					dateDiff.getHours(), dateDiff.getHours());
		} else if (dateDiff.getMins() > 0) {
			return getResources().getQuantityString(R.plurals.rgo_leftmenu_timeleft_mins,
					dateDiff.getMins(), dateDiff.getMins());
		}
		// Seconds are clamped at 0, so an offer whose seconds come out negative shows 0 seconds.
		return getResources().getQuantityString(R.plurals.rgo_leftmenu_timeleft_secs,
				Math.max(dateDiff.getSecs(), 0), Math.max(dateDiff.getSecs(), 0));
	}

	private void purchase() {
		Validation validation = new Validation(this);
		// Only a non-empty, digits-only quantity is sent; its trimmed text is parsed as the count
		// to buy.
		if (validation.hasText(quantity) && validation.hasOnlyNumbers(quantity)) {
			GroupOffer rgo = ChallengeApp.rgoController.getGroupOfferById(groupOfferId);
			ChallengeApp.rgoController.performPurchaseRgo(rgo, Integer.parseInt(quantity.getText().toString().trim()));
		}
	}

	private void saveReferer() {
		Validation validation = new Validation(this);
		if (validation.hasText(refererId) && validation.hasOnlyNumbers(refererId)) {
			// The referer id is passed on as trimmed text, not as a number.
			ChallengeApp.rgoController.saveReferers(groupOfferId, refererId.getText().toString().trim());
		}
	}

	@Override
	public void onDone(final ActionController.IAction action, Params bundle) {
		super.onDone(action, bundle);
		// Results may arrive off the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// GET_REFERERS gets no toast and only falls through to the redraw.
				if (action == Actions.POST_GROUP_OFFER) {
					Toast.makeText(RgoActivity.this, getResources().getString(R.string.rgo_purchase_done),
							Toast.LENGTH_LONG).show();
				} else if (action == Actions.SAVE_REFERERS) {
					Toast.makeText(RgoActivity.this, getResources().getString(R.string.rgo_referer_saved),
							Toast.LENGTH_LONG).show();
					// The counts change with the saved referer, so they are read again.
					ChallengeApp.rgoController.retrieveReferers(groupOfferId);
				}
				// Runs after every registered action, so fetched referer counts appear here.
				updateView();
			}
		});
	}
}
