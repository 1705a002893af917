/*
 * Abstract BaseFragment whose onResume only calls the base class.
 */
package com.obnonia.challenge.ui.fragments;

public abstract class UserHeaderFragment extends BaseFragment {
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
