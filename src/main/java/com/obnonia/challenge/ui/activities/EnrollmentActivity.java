/*
 * Runs enrollment starting from language selection, and reapplies the selected country's locale on
 * every resume and language change.
 */
package com.obnonia.challenge.ui.activities;

import android.os.Bundle;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.ui.fragments.editinfo.EditUserLanguageFragment;
import com.obnonia.challenge.ui.fragments.enrollment.EnrollmentSelectLanguageFragment;

public class EnrollmentActivity extends BaseNavigationActivity implements EditUserLanguageFragment.OnLanguageChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a current enrollment the activity closes before any layout is set.
		if(ChallengeApp.enrollmentController.getCurrentEnrollment() == null){
			finish();
			return;
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		
		setContentView(R.layout.activity_enrrolment);
		// The first step is added only on a fresh start; on recreation the fragment manager
		// restores the current step.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.current_enroll_fragment, new EnrollmentSelectLanguageFragment()).commit();
		}
	}

	@Override
	public void onResume() {
		// The locale is switched before super.onResume and the title is read after it, so the
		// title comes from resources in the new language.
		if(ChallengeApp.enrollmentController.getSelectedCountry() != null)
			ChallengeApp.INSTANCE.changeLanguage(ChallengeApp.enrollmentController.getSelectedCountry().getLocale());
		super.onResume();
		getSupportActionBar().setTitle(getResources().getString(
				R.string.enrrolment_title));
	}

	@Override
	public void onLanguageChange() {
		// Calls onResume directly to rerun the locale switch and the title update without a
		// lifecycle change.
		onResume();
	}
}
