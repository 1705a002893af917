/*
 * Provides the form for challenging someone else by phone: a country-code spinner, a language
 * spinner, a phone field that the contact picker can fill, and a message text. Picking a language
 * asks ChallengeApp.userController for a message, and a GET_CHALLENGE_OTHERS_MESSAGE callback in
 * onDone then sets the message text. The send button runs validate and then performChallengeOther,
 * and a GET_CHALLENGE_OTHERS callback rebuilds the form and shows success. The fragment registers
 * for both actions in onCreateView and onResume, and BaseFragment.onPause unregisters them.
 */
package com.obnonia.challenge.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.ChallengeMessage;
import com.obnonia.challenge.app.model.Country;
import com.obnonia.challenge.app.model.CountryLanguage;
import com.obnonia.challenge.app.model.builders.CountryBuilder;
import com.obnonia.challenge.app.model.builders.LanguageBuilder;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.flow.ScreenManager;
import com.obnonia.challenge.ui.utils.Validation;

import java.util.List;

public class ChallengeOthersFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener {

    private Spinner toCountryCode;
    private Spinner toLangCode;
    private EditText toPhoneNumber;
    private TextView message;
    private Button challengeButton;
    /**
     * Only updateView assigns the two adapter fields, replacing them on each call, so they always
     * refer to the adapters most recently installed.
     */
    private CountryCodesAdapter codesAdapter = null;
    private LanguagesAdapter langAdapter = null;
    private ImageView contacts;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenge_others, container, false);

        // Registers for both actions as soon as the view exists; onResume registers again after
        // each pause.
        ChallengeApp.actionController.register(this, Actions.GET_CHALLENGE_OTHERS, Actions.GET_CHALLENGE_OTHERS_MESSAGE);

        toCountryCode = (Spinner)view.findViewById(R.id.challenge_others_country_code);
        toLangCode = (Spinner)view.findViewById(R.id.challenge_others_lang_code);
        toPhoneNumber = (EditText)view.findViewById(R.id.challenge_others_phone_number);
        message = (TextView)view.findViewById(R.id.challenge_others_message);

        // Lets links inside the HTML message, which is set through Html.fromHtml, respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        challengeButton = (Button)view.findViewById(R.id.challenge_others_savebutton);
        challengeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending happens only when all three checks in validate pass.
                if (validate()){
                    performChallengeOther();
                }
            }
        });
        contacts = (ImageView)view.findViewById(R.id.challenge_others_contacts_img);
        contacts.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showPickContactScreen();
			}
        	
        });
        // Fills both spinners before the language listener is attached, then restores any message
        // that userController has already cached.
        updateView();

        // the first entry is the "select language" placeholder
        toLangCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0){
                    CountryLanguage language = (CountryLanguage)adapterView.getItemAtPosition(position);
                    // Each real selection starts a request. Its result is read back from
                    // userController in onDone rather than returned here.
                    ChallengeApp.userController.retrieveChallengeOthersMessage(language);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            	
            }
        });

        return view;
    }

	
	
private void showPickContactScreen() {
	// The picked contact is handled in onActivityResult under ScreenManager.PICK_CONTACT.
	ChallengeApp.screenManager.showPickContactScreen(this);
}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only the PICK_CONTACT request is handled, and only with RESULT_OK; a cancelled pick
	    // leaves the form untouched.
	    switch (requestCode) {
	    case ScreenManager.PICK_CONTACT:
	        if (resultCode == Activity.RESULT_OK) {
	            if (data != null && data.getData() != null) {
	                // This is the Uri that points to the picked contact data
	                Uri contactUri = data.getData();
	                // Queries the picked contact URI for the data1 column and copies the value
	                // from the first row into the phone field.
	                String projection[] = { "data1" };
	                Cursor cur = getSherlockActivity().getContentResolver()
	                        .query(contactUri, projection, null, null, null);
	                cur.moveToFirst();
	                int column = cur.getColumnIndex("data1");
	                String phoneNumber = cur.getString(column);
	                cur.close();
	                toPhoneNumber.setText(phoneNumber);

	            } else if (data == null) {
	                toPhoneNumber.setText("");
	            }
	            // Rebuilding the view installs new spinner adapters, which puts both spinners back
	            // on their placeholder row.
	            updateView();
	        }
	        break;
	    }
	}
    
    

    @Override
    public void onResume() {
       super.onResume();

        // Re-registers because BaseFragment.onPause unregisters on every pause. updateView then
        // rebuilds the spinners and texts in the current language.
        ChallengeApp.actionController.register(this, Actions.GET_CHALLENGE_OTHERS, Actions.GET_CHALLENGE_OTHERS_MESSAGE);
        updateView();
    }

    @Override
    public void onPause(){
        // Detaches this fragment from back-stack notifications before the base pause unregisters
        // its actions.
        getSherlockActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onPause();
    }

    private boolean validate() {
        // All three checks run even after one fails, so both spinner messages can appear together.
        // For example, no country, an empty phone and no language give two dialogs from this
        // method and a result of false.
        boolean result = true;

        Validation validation = new Validation(getActivity());

        if (!validation.spinnerWasSelected(toCountryCode)){
            result = false;
            ChallengeApp.dialogManager.showMessage(getSherlockActivity(),
            		getResources().getString(R.string.validation_error_title),
            		getResources().getString(R.string.challenge_others_please_select_country_code));
        }
        if (!validation.hasText(toPhoneNumber))
            result = false;

        if (!validation.spinnerWasSelected(toLangCode)){
            result = false;
            ChallengeApp.dialogManager.showMessage(getSherlockActivity(),
            		getResources().getString(R.string.validation_error_title),
            		getResources().getString(R.string.challenge_others_please_select_language));
        }

        return result;
    }

    private void updateView() {

        // ArrayAdapter keeps the list it is given, so inserting the placeholder at 0 shifts the
        // builder's entries by one. Row 0 becomes the prompt, which shows only the
        // challenge_others_country_code text.
        List<Country> countries = CountryBuilder.buildCountriesChallengeOthers();

        codesAdapter = new CountryCodesAdapter(getSherlockActivity(),
                R.layout.country_codes_phone_item_layout, countries);
        Country country = new Country();
        country.setPhoneCountryCode(getResources().getString(R.string.challenge_others_country_code));
        codesAdapter.insert(country, 0);

        toCountryCode.setAdapter(codesAdapter);

        List<CountryLanguage> languages = LanguageBuilder.buildAllLanguages();
        langAdapter = new LanguagesAdapter(getSherlockActivity(),
                R.layout.country_codes_phone_item_layout, languages);
        // Languages follow the same pattern: the placeholder holds only a title, and the language
        // listener skips position 0.
        CountryLanguage l = new CountryLanguage();
        l.setLanguageTitle(getResources().getString(R.string.challenge_others_select_language));
        langAdapter.insert(l, 0);
        toLangCode.setAdapter(langAdapter);

        codesAdapter.notifyDataSetChanged();
        langAdapter.notifyDataSetChanged();

        // Hint and button text are read from resources on each rebuild, so they follow the current
        // language.
        toPhoneNumber.setHint(getResources().getString(R.string.challenge_others_mobile_number));
        challengeButton.setText(getResources().getString(R.string.challenge_others_send_challenge));

        // Shows the last cached message, if any, so a rebuilt view keeps the text fetched for the
        // chosen language.
        ChallengeMessage challengeMessage = ChallengeApp.userController.getChallengeOthersMessage();
        if (challengeMessage != null){
            message.setText(Html.fromHtml(challengeMessage.getMessage()));
        }
    }

    private void performChallengeOther() {
        // Reads the selected country's phone code, the trimmed phone number and the message's
        // displayed plain text, not its HTML source.
        String countryCode = ((Country) toCountryCode.getSelectedItem()).getPhoneCountryCode();
        String phoneNumber = toPhoneNumber.getText().toString().trim();
        String msj = message.getText().toString().trim();

        ChallengeApp.userController.performChallengeOther(countryCode, phoneNumber, msj);
    }

    @Override
    public void onDone(ActionController.IAction action, Params bundle){
        // super hides the progress indicator. Both branches then post through runOnUiThread, so
        // view changes run on the UI thread whichever thread delivered the callback.
        super.onDone(action, bundle);

        if (action == Actions.GET_CHALLENGE_OTHERS){
            getSherlockActivity().runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    // After a successful send, rebuilding the view resets both spinners to their
                    // placeholders; the keyboard is then hidden and a success message shown.
                    updateView();
                    ChallengeApp.screenManager.hideSoftKeyboard(getSherlockActivity());
                    ChallengeApp.dialogManager.showMessage(getSherlockActivity(),
                    		getResources().getString(R.string.challenge_others_success));
                }
            });
        }

        if (action == Actions.GET_CHALLENGE_OTHERS_MESSAGE){
            getSherlockActivity().runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    // Reads the message userController now holds instead of taking it from the
                    // bundle.
                    ChallengeMessage challengeMessage = ChallengeApp.userController.getChallengeOthersMessage();
                    if (challengeMessage != null){
                        message.setText(Html.fromHtml(challengeMessage.getMessage()));
                    }
                }
            });
        }
    }

    @Override
    public void onBackStackChanged() {
        // Reruns the resume logic whenever the back stack changes, which re-registers the actions
        // and rebuilds the view.
        onResume();

        ChallengeApp.actionController.register(this, Actions.GET_CHALLENGE_OTHERS, Actions.GET_CHALLENGE_OTHERS_MESSAGE);
        updateView();
    }

    /**
     * Shows each Country as its phone code with a flag, in both the closed spinner and its
     * drop-down list.
     */
    public class CountryCodesAdapter extends ArrayAdapter<Country> {

        private List<Country> countries;
        private int layoutId;

        public CountryCodesAdapter(Context context, int textViewResourceId,
                List<Country> objects) {
            super(context, textViewResourceId, objects);
            // Indexing this list matches adapter positions because it is the same list that
            // ArrayAdapter mutates.
            countries = objects;
            this.layoutId = textViewResourceId;
        }

        /**
         * Inflates a row only when no recycled view is offered. Its two child views are cached in
         * a ViewHolder tag, so reused rows skip findViewById.
         */
        public View getCustomView(int position, View convertView,ViewGroup parent){
            View rowView = convertView;

            // reuse views
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(this.layoutId, parent, false);
                // configure view holder
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.code = (TextView) rowView.findViewById(R.id.country_code_code);
                viewHolder.flag = (ImageView) rowView.findViewById(R.id.country_code_flag);
                rowView.setTag(viewHolder);
            }

            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            Country country = countries.get(position);
            holder.code.setText(country.getPhoneCountryCode());
            holder.flag.setImageResource(country.getCountryFlag());
            // Visibility is set on both branches because a recycled row may come from position 0,
            // where the flag is hidden.
            if (position == 0){
                holder.flag.setVisibility(View.INVISIBLE);
            } else {
                holder.flag.setVisibility(View.VISIBLE);
            }

            return rowView;
        }

        @Override
        public View getDropDownView(int position, View convertView,ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public class ViewHolder {
            public TextView code;
            public ImageView flag;
        }

    }

    /**
     * Lists CountryLanguage titles using the country-code row layout, with the flag image always
     * hidden.
     */
    public class LanguagesAdapter extends ArrayAdapter<CountryLanguage> {

        private List<CountryLanguage> languages;
        private int layoutId;

        public LanguagesAdapter(Context context, int textViewResourceId,
                List<CountryLanguage> objects) {
            super(context, textViewResourceId, objects);
            languages = objects;
            this.layoutId = textViewResourceId;
        }

        /**
         * Uses the same recycling scheme as CountryCodesAdapter; the layout's country_code_code
         * view holds the language title.
         */
        public View getCustomView(int position, View convertView,ViewGroup parent){
            View rowView = convertView;

            // reuse views
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(this.layoutId, parent, false);
                // configure view holder
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.langTitle = (TextView) rowView.findViewById(R.id.country_code_code);
                viewHolder.flag = (ImageView) rowView.findViewById(R.id.country_code_flag);
                rowView.setTag(viewHolder);
            }

            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            CountryLanguage l = languages.get(position);
            holder.langTitle.setText(l.getLanguageTitle());
            // Hidden on every row, placeholder included, because this adapter binds no image.
            holder.flag.setVisibility(View.INVISIBLE);

            return rowView;
        }

        @Override
        public View getDropDownView(int position, View convertView,ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public class ViewHolder {
            public TextView langTitle;
            public ImageView flag;
        }

    }


}
