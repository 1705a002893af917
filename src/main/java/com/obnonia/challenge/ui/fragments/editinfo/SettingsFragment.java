/*
 * Shows the settings list built by SettingsBuilder together with the installed app version.
 * Tapping an entry opens the billing, shipping or language screen through
 * ChallengeApp.screenManager. The list is rebuilt on each resume, and onLanguageChange reruns
 * onResume so the entries are rebuilt after a language switch.
 */
package com.obnonia.challenge.ui.fragments.editinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Setting;
import com.obnonia.challenge.app.model.builders.SettingsBuilder;
import com.obnonia.challenge.ui.fragments.BaseFragment;

import java.util.List;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		EditUserLanguageFragment.OnLanguageChangeListener {
	private ListView listView;
	/**
	 * Created once in onCreateView. updateView refills it rather than replacing it.
	 */
	private SettingsAdapter settingsAdapter;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		listView = (ListView) view.findViewById(R.id.settings_list);
		// show application version
		TextView version = (TextView) view.findViewById(R.id.version);
		// If the package lookup fails, pInfo stays null and the version view keeps its layout
		// text.
		PackageInfo pInfo = null;
		try {
			pInfo = view.getContext().getPackageManager().getPackageInfo(view.getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pInfo != null) version.setText("Version " + pInfo.versionName);
		settingsAdapter = new SettingsAdapter(getSherlockActivity());
		listView.setAdapter(settingsAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding here means titles built from resources follow the current language after a
		// switch.
		updateView();
	}

	/**
	 * Fills the list with the current settings.
	 */
	private void updateView() {
		List<Setting> setttings = SettingsBuilder.build(getSherlockActivity());
		// Clearing first prevents the entries from doubling on each resume.
		settingsAdapter.clear();
		for (Setting s : setttings) {
			settingsAdapter.add(s);
		}
		settingsAdapter.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 * android.view.View, int, long)
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View convertView, final int position, final long id) {
		// The setting id, not the row position, picks the screen. Ids other than 0, 1 and 2 do
		// nothing.
		Setting s = settingsAdapter.getItem(position);
		// When user clicks on Billing information setting
		if (s.getSettingId() == 0) {
			ChallengeApp.screenManager.showEditBillingInfoScreen(getSherlockActivity());

		}// When user clicks on Shipping information setting
		else if (s.getSettingId() == 1) {
			ChallengeApp.screenManager.showEditShippingInfoScreen(getSherlockActivity());
		}// Language chooser
		else if (s.getSettingId() == 2) {
			ChallengeApp.screenManager.showEditUserLanguageScreen(getSherlockActivity());
		}
	}

	/**
	 * Adapter for list items in settings list.
	 * 
	 */

	public class SettingsAdapter extends ArrayAdapter<Setting> {
		public class ViewHolder {
			public ImageView settingImage;
			public TextView settingTitle;
		}

		private static final int layoutid = R.layout.settings_list_item;

		public SettingsAdapter(final Context context) {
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

			// A recycled row already carries its holder in its tag, so views are looked up only
			// when a row is first inflated.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.settings_list_item, null, false);
				holder = new ViewHolder();
				holder.settingImage = (ImageView) rowView.findViewById(R.id.setting_image);
				holder.settingTitle = (TextView) rowView.findViewById(R.id.setting_title);

				rowView.setTag(holder);
			} else {
				holder = (SettingsFragment.SettingsAdapter.ViewHolder) rowView.getTag();
			}

			Setting s = getItem(position);
			// getSettingIcon is used as a drawable resource id.
			holder.settingImage.setImageDrawable(getResources().getDrawable(s.getSettingIcon()));
			holder.settingTitle.setText(s.getSettingTitle());

			return rowView;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obnonia.challenge.ui.fragments.editinfo.EditUserLanguageFragment.OnLanguageChangeListener
	 * #onLanguageChange()
	 */
	@Override
	public void onLanguageChange() {
		// Update UI
		onResume();
	}

}
