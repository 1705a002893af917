/*
 * Narrows the inherited product listing to products whose isFeatured() returns true, through the
 * shouldDisplayProduct override.
 */
package com.obnonia.challenge.ui.fragments;

import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.ui.fragments.products.ProductsFragment;

public class FeaturedFragment extends ProductsFragment {

    @Override
    public boolean shouldDisplayProduct(Product p) {
        return p.isFeatured();
    }
}
