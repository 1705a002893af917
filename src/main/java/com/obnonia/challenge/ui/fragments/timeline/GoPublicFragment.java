/*
 * Collects the category, goal, kit and start date of a new challenge, checks them and passes a
 * Challenge built from them to the go-public video screen. Tapping the start date field opens a
 * date picker that writes into selectedDate and shows the picked date in the field. The next
 * button runs validate, then goPublic only if every check passed, so selectedDate is shared by the
 * picker, the checks and the built challenge.
 */
package com.obnonia.challenge.ui.fragments.timeline;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.app.utils.DateUtils;
import com.obnonia.challenge.ui.fragments.BaseFragment;
import com.obnonia.challenge.ui.utils.Validation;

import java.util.Calendar;

/**
 * Shown on the timeline while the user has no active challenge: category, goal, kit and start date
 * of a new challenge, which then goes on to the go-public video screen.
 */
public class GoPublicFragment extends BaseFragment {

	private EditText category;
	private EditText goal;
	private EditText kit;
	/**
	 * Holds the challenge_select_start_date text until a date is picked.
	 */
	private EditText startDate;
	private Button next;
	/**
	 * Starts at the moment the fragment is made. The picker opens on it, and goPublic stores it.
	 */
	private Calendar selectedDate = Calendar.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_go_public, container, false);
		category = (EditText) view.findViewById(R.id.go_public_category);
		goal = (EditText) view.findViewById(R.id.go_public_goal);
		kit = (EditText) view.findViewById(R.id.go_public_kit);
		startDate = (EditText) view.findViewById(R.id.go_public_start_date);
		startDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		next = (Button) view.findViewById(R.id.go_public_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					goPublic();
				}
			}
		});
		return view;
	}

	private void showDatePicker() {
		new DatePickerDialog(getSherlockActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Calendar.set with year, month and day keeps the time of day from creation.
				// monthOfYear is zero-based like Calendar.MONTH, so March arrives as 2 and is
				// passed unchanged. Clearing the error removes a required-field mark left by an
				// earlier failed check.
				selectedDate.set(year, monthOfYear, dayOfMonth);
				startDate.setError(null);
				startDate.setText(DateUtils.dateFormatter(selectedDate.getTimeInMillis()));
			}
		}, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
				selectedDate.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Every field is checked, so all errors show at once. The start date must be picked and may
	 * not lie after today.
	 */
	private boolean validate() {
		boolean valid = true;
		Validation validation = new Validation(getActivity());
		if (!validation.hasText(category)) {
			valid = false;
		}
		if (!validation.hasText(goal)) {
			valid = false;
		}
		if (!validation.hasText(kit)) {
			valid = false;
		}
		// The date's own limit is checked only once a date was picked, so the field shows one
		// error at a time.
		if (!validation.dateWasSelected(startDate)) {
			startDate.setError(getResources().getString(R.string.msg_required_field));
			valid = false;
		} else if (!validation.hasAfterValidDate(startDate, selectedDate.getTime())) {
			valid = false;
		}
		return valid;
	}

	private void goPublic() {
		Challenge challenge = new Challenge();
		// Takes the customer id of the user held by userController.
		challenge.setCustomerId(ChallengeApp.userController.getUser().getCustomerId());
		// Trimmed so that surrounding spaces are not stored in the challenge.
		challenge.setCategory(category.getText().toString().trim());
		challenge.setGoal(goal.getText().toString().trim());
		challenge.setKit(kit.getText().toString().trim());
		// Wraps the picked day together with the time of day kept in selectedDate.
		challenge.setStartDate(new com.obnonia.challenge.app.model.Date(selectedDate.getTime()));
		ChallengeApp.screenManager.showGoPublicVideoScreen(getSherlockActivity(), challenge);
	}
}
