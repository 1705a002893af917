package com.obnonia.challenge.ui.fragments.editinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryLanguage;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.app.model.builders.LanguageBuilder;
import com.obnonia.challenge.ui.flow.IntentFactory;
import com.obnonia.challenge.ui.fragments.BaseSettingsFragment;

import java.util.List;

/**
 * Lists the available languages with the user's current one checked. Tapping a row applies that
 * language across the app at once.
 */
public class EditUserLanguageFragment extends BaseSettingsFragment implements AdapterView.OnItemClickListener,
		FragmentManager.OnBackStackChangedListener {
	private TextView title;
	private ListView listView;
	private LanguageAdapter languageAdapter;

	private OnLanguageChangeListener listener;

	public interface OnLanguageChangeListener {
		public void onLanguageChange();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_user_language, container, false);
		title = (TextView) view.findViewById(R.id.settings_language_title);
		listView = (ListView) view.findViewById(R.id.language_list);
		listView.setOnItemClickListener(this);
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnLanguageChangeListener. Any other activity fails
			// here with ClassCastException when the fragment is attached.
			listener = (OnLanguageChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateView();
		getSherlockActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	private void updateView() {
		title.setText(getResources().getString(R.string.settings_language_info));
		// A new adapter is built on every resume, so row titles and check marks are read again
		// after a language change.
		languageAdapter = new LanguageAdapter(getSherlockActivity());
		listView.setAdapter(languageAdapter);
		List<CountryLanguage> countryLanguages = LanguageBuilder.build();
		languageAdapter.clear();
		for (CountryLanguage ul : countryLanguages) {
			languageAdapter.add(ul);
		}
		languageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		getSherlockActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
		super.onPause();
	}

	/**
	 * Adapter for list items in the languages list.
	 * 
	 */
	public class LanguageAdapter extends ArrayAdapter<CountryLanguage> {
		public class ViewHolder {
			public CheckedTextView langCheckbox;
		}

		private static final int layoutid = R.layout.language_list_item;

		public LanguageAdapter(final Context context) {
			super(context, layoutid);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder;

			// Rows are recycled. The holder kept in the tag avoids repeated findViewById calls.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.language_list_item, null, false);
				holder = new ViewHolder();
				holder.langCheckbox = (CheckedTextView) rowView.findViewById(R.id.language_user_checkbox);

				rowView.setTag(holder);
			} else {
				holder = (EditUserLanguageFragment.LanguageAdapter.ViewHolder) rowView.getTag();
			}

			CountryLanguage cl = getItem(position);
			holder.langCheckbox.setText(cl.getLanguageTitle());
			// show what language is set by user from user controller
			if (ChallengeApp.userController.getUser().getLanguage() == cl.getLangCode()) {
				holder.langCheckbox.setChecked(true);
			} else {
				holder.langCheckbox.setChecked(false);
			}

			return rowView;
		}
	}

	@Override
	public void onBackStackChanged() {
	}

	@Override
	public void onItemClick(final AdapterView<?> adapter, final View convertView, final int position, final long id) {

		// Flips the check on every visible row. The rebuild by updateView below then sets the
		// marks from the user's language.
		for (int x = 0; x < adapter.getChildCount(); x++) {
			CheckedTextView ctv = (CheckedTextView) listView.getChildAt(x).findViewById(R.id.language_user_checkbox);
			ctv.toggle();
		}

		// The steps below must run in order. The user's language ID has to be set before getLocale
		// is read for changeLanguage, and updateView reloads strings only after the app language has
		// changed.
		CountryLanguage cl = (CountryLanguage) adapter.getItemAtPosition(position);
		// save chosen language
		ChallengeApp.storage.saveCurrentLanguage(cl);
		// set language into the user
		ChallengeApp.userController.getUser().setLanguageID(LangCodes.fromName(cl.getLangCode()));
		// update the app with the new language
		ChallengeApp.INSTANCE.changeLanguage(ChallengeApp.userController.getUser().getLocale());
		// show message
		Toast.makeText(getActivity(),
				getResources().getString(R.string.settings_language_changed),
				Toast.LENGTH_LONG).show();
		// update fragment's view
		updateView();
		// trigger listener
		listener.onLanguageChange();
		// show settings screen
		ChallengeApp.screenManager.showSettingsScreen(getSherlockActivity());
		// broadcast the language change to the app
		LocalBroadcastManager.getInstance(getSherlockActivity())
				.sendBroadcast(IntentFactory.createLanguageChangedIntent());
	}
}
