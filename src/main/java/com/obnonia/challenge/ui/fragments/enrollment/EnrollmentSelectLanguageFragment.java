/*
 * Lists the enrollment countries and, on a tap, asks which of that country's languages to use.
 * updateView reloads the list from CountryBuilder on every resume. CountryAdapter shows each
 * country's flag and localized name and keeps its language block hidden. The dialog's options are
 * built in the same order as Country.getLanguages(), so the tapped index selects the language
 * directly. The host activity must implement EditUserLanguageFragment.OnLanguageChangeListener:
 * onAttach checks this and onResume calls it.
 */
package com.obnonia.challenge.ui.fragments.enrollment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Country;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.app.model.builders.CountryBuilder;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.ui.fragments.BaseFragment;
import com.obnonia.challenge.ui.fragments.editinfo.EditUserLanguageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * First enrollment step: the user picks a country, then one of its languages. That sets the app
 * locale, country, customer type and language id, then opens kit selection.
 */
public class EnrollmentSelectLanguageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	private CountryAdapter countryAdapter;
	/**
	 * Set to the host activity in onAttach and notified on every onResume.
	 */
	private EditUserLanguageFragment.OnLanguageChangeListener listener;
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // Inflate the layout for this fragment
	        View view = inflater.inflate(R.layout.fragment_enrollment_select_language, container, false);
	        listView = (ListView) view.findViewById(R.id.country_list);
	        // The adapter starts empty; rows are added in onResume through updateView.
	        countryAdapter = new CountryAdapter(getActivity());
	        listView.setAdapter(countryAdapter);
            listView.setOnItemClickListener(this); 	        
	        return view;
	    }
	 
	 /**
	  * Throws ClassCastException at attach time if the activity lacks the listener interface, so
	  * listener is set before onResume uses it.
	  */
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        try {
	        	listener = (EditUserLanguageFragment.OnLanguageChangeListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnArticleSelectedListener");
	        }
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        getSherlockActivity().getSupportActionBar().setTitle(
	                getResources().getString(R.string.enrrolment_title));
	        // The country list is rebuilt before the host activity is told about a possible
	        // language change.
	        updateView();
	        listener.onLanguageChange();
	    }
	 

	    /**
	     * Replaces the adapter contents with a fresh list from buildCountriesEnrollment. Clearing
	     * first stops repeated resumes from duplicating rows.
	     */
	    private void updateView() {
	    	 List<Country> countries= CountryBuilder.buildCountriesEnrollment();
	        countryAdapter.clear();
	        for (Country country : countries) {
	            countryAdapter.add(country);
	        }
	        countryAdapter.notifyDataSetChanged();
	    }
	    
	    /**
	     * One row per Country showing only flag and name, since the language is chosen in a dialog
	     * after the tap.
	     */
	    public class CountryAdapter extends ArrayAdapter<Country> {

			public CountryAdapter(Context context) {
				super(context, R.layout.enrollment_selectlanguage_list_item);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View rowView = convertView;

				ViewHolder holder;
				// A recycled row carries its ViewHolder as its tag. Only a new row pays for
				// inflation and the findViewById lookups.
				if (rowView == null) {
					LayoutInflater inflater = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView = inflater.inflate(
							R.layout.enrollment_selectlanguage_list_item, null,
							false);
					holder = new ViewHolder();
					holder.parentLayout = (LinearLayout) rowView
							.findViewById(R.id.layout_parent_country);
					holder.image = (ImageView) rowView
							.findViewById(R.id.country_flag);
					holder.countryName = (TextView) rowView
							.findViewById(R.id.country_name);
					holder.langContainer = (LinearLayout) rowView
							.findViewById(R.id.language_container);
					// Both language views are cached even though this adapter hides their
					// container.
					holder.languages[0] = (TextView) rowView
							.findViewById(R.id.country_language1);
					holder.languages[1] = (TextView) rowView
							.findViewById(R.id.country_language2);
					rowView.setTag(holder);
				} else {
					holder = (ViewHolder) rowView.getTag();
				}

				Country country = getItem(position);

				holder.image.setImageDrawable(getResources().getDrawable(country.getCountryFlag()));
				// The country_names indices are not in switch order: US 0, CA 1, UK and GB share
				// 2, JA 3, DE 4, AT 5, IE 6, NL 7. Any other code leaves the name text as the row
				// view already had it.
				switch (country.getCode()) {
				case US:
					holder.countryName.setText(getResources().getStringArray(
							R.array.country_names)[0]);
					break;
				case UK:
				case GB:
					holder.countryName.setText(getResources().getStringArray(
							R.array.country_names)[2]);
					break;
				case CA:
					holder.countryName.setText(getResources().getStringArray(
							R.array.country_names)[1]);
					break;
				case JA:
					holder.countryName.setText(getResources().getStringArray(
							R.array.country_names)[3]);
					break;
				case DE:
					holder.countryName.setText(getResources().getStringArray(
							R.array.country_names)[4]);
					break;
				case AT:
					holder.countryName.setText(getResources().getStringArray(
							R.array.country_names)[5]);
					break;
				case IE:
					holder.countryName.setText(getResources().getStringArray(
							R.array.country_names)[6]);
					break;
				case NL:
					holder.countryName.setText(getResources().getStringArray(
							R.array.country_names)[7]);
					break;
				default:
					break;
				}
				// The language block stays hidden for every row in this list.
				holder.langContainer.setVisibility(View.GONE);
				return rowView;
			}

			/**
			 * Caches a row's child views; languages has two slots, one for each language view.
			 */
			public class ViewHolder {
				public LinearLayout parentLayout;
				public ImageView image;
				public TextView countryName;
				public LinearLayout langContainer;
				public TextView[] languages = new TextView[2];
			}
		}

	    /**
	     * Maps a language code to its entry in country_languages: EN 0, ES 1, FR 2, DE 3, NL 4.
	     * Any other code returns null.
	     */
	    private String langCodeToText(LangCodes code) {
			String lang = null;
			switch (code) {
			case EN:
				lang = getResources().getStringArray(R.array.country_languages)[0];
				break;
			case ES:
				lang = getResources().getStringArray(R.array.country_languages)[1];
				break;
			case FR:
				lang = getResources().getStringArray(R.array.country_languages)[2];
				break;
			case DE:
				lang = getResources().getStringArray(R.array.country_languages)[3];
				break;
			case NL:
				lang = getResources().getStringArray(R.array.country_languages)[4];
				break;
			default:
				break;
			}
			return lang;
		}

		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			final Country country = countryAdapter.getItem(position);
			ArrayList<String> items = new ArrayList<String>();
			// The first language is always offered. The second is appended only when slot 1 is
			// non-null, so a single-language country gives a one-option dialog.
			items.add(langCodeToText(country.getLanguages()[0]));
			if (country.getLanguages()[1] != null) {
				items.add(langCodeToText(country.getLanguages()[1]));
			}
			String title = getResources().getString(R.string.chooselanguage);
			
			ChallengeApp.dialogManager.showOptionDialog(getSherlockActivity(), title, items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped option index, and it lines up with getLanguages()
					// because the options were built in that order. For example, picking the
					// second of two options selects getLanguages()[1].
					country.setSelectedLanguage(country.getLanguages()[which]);
					// The country must be stored before createEnrollmentAndSaveType, which reads
					// it back from the controller. The locale is switched before the kit screen
					// opens, so that screen appears in the chosen language.
					ChallengeApp.enrollmentController.setSelectedCountry(country);
					ChallengeApp.INSTANCE.changeLanguage(country.getLocale());
					createEnrollmentAndSaveType();
					ChallengeApp.screenManager.showSelectChallengeKitScreen(getSherlockActivity());
				}
			});

		}
		
		/**
		 * Writes customer type, language id and main country onto the current enrollment from the
		 * stored country. Customer types are US 8, UK, GB and IE 15, CA 10, and DE, AT and NL 17;
		 * any other code, JA included, leaves the type unchanged.
		 */
		private void createEnrollmentAndSaveType() {
			Enrollment enrollment = ChallengeApp.enrollmentController
					.getCurrentEnrollment();
			Country country = ChallengeApp.enrollmentController.getSelectedCountry();
			// This depends on setSelectedLanguage having run in the dialog callback just before
			// this method.
			LangCodes selectedLanguage = country.getSelectedLanguage();
			switch (country.getCode()) {
			case US:
				enrollment.setCustomerType(8);
				break;
			case UK:
			case GB:
			case IE:	
				enrollment.setCustomerType(15);
				break;
			case CA:
				enrollment.setCustomerType(10);
				break;
			case DE:
			case AT:
			case NL:	
				enrollment.setCustomerType(17);
				break;
			default:
				break;
			}
			enrollment
					.setLanguageID(LangCodes.fromName(selectedLanguage));
			// The kit list prices its rows by the enrollment's country.
			enrollment.setMainCountry(country.getCode());
			// Persisted before the kit screen opens, so kit selection starts from this enrollment.
			ChallengeApp.enrollmentController.saveCurrentEnrollment(enrollment);
		}
		
}
