/*
 * Lists every product held by the products controller and opens the detail screen for the tapped
 * one. The fragment registers for the PRODUCTS action both when its view is created and on each
 * resume. When that action finishes, onDone redraws the list on the UI thread. onResume also
 * redraws at once when products are already loaded, so cached data shows before any new result.
 */
package com.obnonia.challenge.ui.fragments.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;

import java.util.List;

public class ProductsFragment extends GenericProductListFragment {

	/**
	 * Passes the row layout used for each list entry to the shared list base class.
	 */
	public ProductsFragment() {
		super(R.layout.product_list_item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_products, container, false);
		ChallengeApp.actionController.register(this, Actions.PRODUCTS);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.products_title));
		
		ChallengeApp.actionController.register(this, Actions.PRODUCTS);

		if (getProductList() != null) {
			updateView(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Opens details by product code with cart mode off, so the detail screen adds a new order.
		ChallengeApp.screenManager.showProductDetailsScreen(getSherlockActivity(), adapter.getItem(position).getCode(), false, false);
	}

	@Override
	public boolean shouldDisplayProduct(Product p) {
		// No filtering: every product returned by getProductList is shown.
		return true;
	}

	@Override
	public List<Product> getProductList() {
		return ChallengeApp.productsController.getProducts();
	}

	@Override
	public void onDone(ActionController.IAction action, Params bundle) {
		super.onDone(action, bundle);
		// The redraw is posted with runOnUiThread so the list views are updated on the main
		// thread.
		getSherlockActivity().runOnUiThread(new Runnable() {
			public void run() {
				updateView(true);
			}
		});
	}
}
