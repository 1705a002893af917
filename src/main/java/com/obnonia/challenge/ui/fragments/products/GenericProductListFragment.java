/*
 * Base for product list screens, where a subclass supplies the product source and a per-product
 * filter. onViewCreated wires a ListView to a ProductsAdapter built with the row layout id given
 * to the constructor. updateView then refills that adapter from the filtered products and toggles
 * the empty view. It must run after onViewCreated, since the adapter and views are created there.
 */
package com.obnonia.challenge.ui.fragments.products;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.ui.adapters.ProductsAdapter;
import com.obnonia.challenge.ui.fragments.UserHeaderFragment;

import java.util.List;

public abstract class GenericProductListFragment extends UserHeaderFragment implements AdapterView.OnItemClickListener {

    protected ProductsAdapter adapter;
    protected ListView listView;
    protected View empty;
    /**
     * Row layout resource passed to ProductsAdapter when the adapter is built.
     */
    protected int listLayoutId;

    public GenericProductListFragment(int listLayoutId) {
        this.listLayoutId = listLayoutId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.product_list);
        empty = view.findViewById(android.R.id.empty);

        listView.setOnItemClickListener(this);
        // Attached once, and later updates refill this same adapter instance.
        adapter = new ProductsAdapter(getActivity(), listLayoutId);

        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * Must not return null, because updateView iterates it directly.
     */
    public abstract List<Product> getProductList();

    /**
     * Returning false keeps that product out of the adapter.
     */
    public abstract boolean shouldDisplayProduct(Product product);

    /**
     * Sets fromCart before adding rows. With 5 products of which 2 pass the filter, the adapter
     * holds 2 and the empty view is hidden, while 0 passing shows it.
     */
    public void updateView(boolean fromCart) {
        adapter.clear();
        adapter.setFromCart(fromCart);
        for (Product p : getProductList()) {
            if (shouldDisplayProduct(p))
                adapter.add(p);
        }
        if (adapter.getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

}
