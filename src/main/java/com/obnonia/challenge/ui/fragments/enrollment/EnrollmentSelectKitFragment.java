/*
 * Lists the kits a new enrollee can choose from and turns the chosen kit into the current
 * enrollment's orders. Once a current enrollment exists, onActivityCreated registers for the
 * CHALLENGE_KITS action and asks the enrollment controller to fetch kits. onDone then refreshes
 * the list on the UI thread. getProductList returns the controller's kits, and
 * shouldDisplayProduct keeps only products flagged for enrollment. A tap fills and saves the
 * enrollment, then opens the billing info screen.
 */
package com.obnonia.challenge.ui.fragments.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.cart.AutoOrder;
import com.obnonia.challenge.app.model.cart.Order;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.app.model.enrollment.EnrollmentOrder;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.fragments.products.GenericProductListFragment;

import java.util.List;

public class EnrollmentSelectKitFragment extends GenericProductListFragment {

	/**
	 * Hands the base class the row layout used for each kit.
	 */
	public EnrollmentSelectKitFragment() {
		super(R.layout.enrollment_select_challenge_kit_list_item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enrollment_select_challenge_kit,
				container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a current enrollment, kits are not requested at all. Registering before the
		// request means this fragment is already listening when the CHALLENGE_KITS action
		// completes.
		if (ChallengeApp.enrollmentController.getCurrentEnrollment() != null) {
			ChallengeApp.actionController.register(this, Actions.CHALLENGE_KITS);
			ChallengeApp.enrollmentController.retrieveEnrrollKits();
		}

	}

	/**
	 * Rebuilds the current enrollment's orders from the picked kit. One Order for a single unit of
	 * the product's code goes into a new AutoOrder and a new EnrollmentOrder, and each replaces
	 * whatever its list held before. Picking again after going back therefore leaves only the
	 * latest kit. Ship method, warehouse and currency all come from the product's first detail
	 * entry.
	 */
	private void fillEnrollment(Product product) {
		Enrollment enrollment = ChallengeApp.enrollmentController
				.getCurrentEnrollment();
		
		Order order = new Order();
		order.setSku(product.getCode());
		order.setQuantity(1);

		AutoOrder autoOrder = new AutoOrder();
		autoOrder.setShipMethodID(product.getDetails().get(0).getShipMethodID());
		autoOrder.setWarehouseId(Integer.valueOf(product.getDetails().get(0).getWareHouseID()));
		// The same Order instance is added here and to the enrollment order below, so both lists
		// share one line item.
		autoOrder.getDetails().add(order);
		// Clearing before adding keeps exactly one auto order, whatever earlier selections put
		// there.
		enrollment.getAutoOrders().clear();
		enrollment.getAutoOrders().add(autoOrder);
		
		EnrollmentOrder enrollmentOrder = new EnrollmentOrder();
		enrollmentOrder.setShipMethodID(product.getDetails().get(0).getShipMethodID());
		enrollmentOrder.setWarehouseId(Integer.valueOf(product.getDetails().get(0).getWareHouseID()));
		enrollmentOrder.getDetails().add(order);
		enrollment.getOrders().clear();
		enrollment.getOrders().add(enrollmentOrder);

		// The currency follows the kit's first detail, so it matches the kit rather than any
		// earlier choice.
		enrollment.setCurrencyCode(product.getDetails().get(0).getCurrencyCode());
		// Saved here, before onItemClick opens the billing screen, so that screen reads the filled
		// enrollment.
		ChallengeApp.enrollmentController.saveCurrentEnrollment(enrollment);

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
		// Registers again on every resume, not only when the activity is first created, so kit
		// results keep reaching this fragment after it returns to the foreground.
		ChallengeApp.actionController.register(this, Actions.CHALLENGE_KITS);
	}
	
	@Override
	public boolean shouldDisplayProduct(Product product) {
		// Only products flagged for enrollment appear as kits.
		return product.isEnrrolmment();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// adapter comes from the base class. The enrollment is filled and saved before navigating,
		// so the billing step sees the chosen kit.
		fillEnrollment(adapter.getItem(position));
		ChallengeApp.screenManager.showBillingInfoScreen(getSherlockActivity());
	}

	@Override
	public List<Product> getProductList() {
		return ChallengeApp.enrollmentController.getChallengeKits();
	}

	@Override
	public void onDone(ActionController.IAction action, Params params) {
		super.onDone(action, params);
		// Views may only be changed on the UI thread, so the list refresh is posted there rather
		// than run directly inside onDone.
		getSherlockActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				updateView( false);	
			}
			
		});
	}
	
	

}
