/*
 * Shows a login form for a directory service and, once a login succeeds, opens
 * SearchDirectoryActivity with the credentials that were used. On creation it reads a username,
 * password and domain from the default shared preferences. If all three are present it shows a
 * reconnect view; otherwise it shows the empty form. The login button sends a request through
 * HttpRestClient with this fragment as the LoginCallback. onSuccessLogin saves the values,
 * switches to the reconnect view and starts the directory activity, while onFailure only restores
 * the button and shows a toast. The isConnecting flag is set while a request is pending and blocks
 * the logout area until a callback clears it.
 */
package com.torsafen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.activity.directory.SearchDirectoryActivity;
import com.torsafen.beacons.BeaconsDetectorService;
import com.torsafen.callback.LoginCallback;
import com.torsafen.countly.CountlyUtils;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.io.UnsupportedEncodingException;

public class DirectoryLoginFragment extends Fragment implements LoginCallback {

    private static final String LOGTAG = DirectoryLoginFragment.class.getCanonicalName();

    private EditText userName;
    private EditText password;
    private EditText domain;
    private Button buttonLogin;
    private ProgressBar progressBar;
    private ImageView logo;
    private LinearLayout layoutAlreadyConnected1, layoutAlreadyConnected2, layoutNotConnected;
    private TextView textUsernameAlreadyConnected;
    private HttpRestClient client;
    /**
     * True only when all three stored values were non-empty or a logout has not cleared them yet;
     * it decides whether the button resends the stored values or reads the form fields.
     */
    private boolean isAlreadyConnected =  false;
    /**
     * Set only after client.login returned without throwing, and cleared by either callback.
     */
    private boolean isConnecting = false;

    /**
     * The values of the latest attempt: loaded from preferences, taken from the fields on click,
     * or emptied by logout. onSuccessLogin saves and forwards exactly these.
     */
    private String usernameValue, passwordValue, domainValue;

    /**
     * These keys also serve as the intent extra names in onSuccessLogin.
     */
    public static final String PREF_KEY_USERNAME = "com.torsafen.directory.username";
    public static final String PREF_KEY_PASSWORD = "com.torsafen.directory.password";
    public static final String PREF_KEY_DOMAIN = "com.torsafen.directory.domain";

    //Private class to enable the Login button if data entered
    private class TextWatcherButton implements TextWatcher
    {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the raw text length, so a field holding only spaces counts as filled here even
            // though getTrimmedValue sends it as empty.
            buttonLogin.setEnabled(userName.getText().length() > 0 && password.getText().length() > 0 && domain.getText().length() > 0);
        }
    }

    public static DirectoryLoginFragment newInstance() {
        DirectoryLoginFragment fragment = new DirectoryLoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event each time the fragment is created, not each time its view is
        // rebuilt.
        CountlyUtils.recordClassicalCountlyEvent(getActivity(), "Directory View Opened");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_directory_login, container, false);

        inflateViewsElements(rootView);
        initTypeface();
        //Preferences
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing key yields "", which is the value the emptiness check below tests for.
        usernameValue = sharedPref.getString(PREF_KEY_USERNAME, "");
        passwordValue = sharedPref.getString(PREF_KEY_PASSWORD, "");
        domainValue   = sharedPref.getString(PREF_KEY_DOMAIN, "");
        //Manages if has already connected or not
        if(usernameValue.equals("") || passwordValue.equals("") || domainValue.equals("")) {
            setNotConnectedView();
            isAlreadyConnected  = false;
        } else {
            setAlreadyConnectedView(usernameValue);
            isAlreadyConnected  = true;
        }
        // Fetched before the listeners are attached, since the button's handler uses it through
        // sendLoginRequest.
        client = HttpRestClient.getInstance(getActivity());
        setClickListeners();
        // Runs after the connected or not-connected visibility has been chosen.
        launchAnimationFirstTime();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is only set when the host activity has a support action bar type.
        if(getActivity() instanceof AppCompatActivity) {
            Utils.setActionBarTitle(getActivity(), ((AppCompatActivity) getActivity()).getSupportActionBar(), R.string.title_section_annuaire);
        }
    }

    @Override
    public void onPause() {
        //close the keyboard if is visible and fragment changes
        View v = getActivity().getCurrentFocus();
        // Only a focused view has a window token to hide the keyboard from; with no focus nothing
        // is done.
        if ( v != null ) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.onPause();
    }

    private void setClickListeners(){

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the reconnect view the form is hidden, so the stored values are resent and
                // the fields are ignored.
                if(isAlreadyConnected) {
                    sendLoginRequest(usernameValue, passwordValue, domainValue);
                } else {
                    // Username and domain are trimmed and lowercased, while the password is only
                    // trimmed; for example " Bob@X " becomes "bob@x". The same normalized values
                    // are then kept in the fields below. This happens even when no request went
                    // out because the network was down.
                    sendLoginRequest(getTrimmedValue(userName).toLowerCase(), getTrimmedValue(password), getTrimmedValue(domain).toLowerCase());
                    usernameValue = getTrimmedValue(userName).toLowerCase();
                    passwordValue = getTrimmedValue(password);
                    domainValue = getTrimmedValue(domain).toLowerCase();
                    // Restarts the beacon scan only if the service currently has an instance.
                    if(BeaconsDetectorService.getInstance() != null) {
                        BeaconsDetectorService.getInstance().restartScan();
                    }
                }
            }
        });

        layoutAlreadyConnected2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a request is pending, so a pending login still has its values to
                // save when it succeeds.
                if(!isConnecting) {
                    setNotConnectedView();
                    usernameValue = "";
                    passwordValue = "";
                    domainValue = "";
                    isAlreadyConnected = false;
                    // Empty strings make the next onCreateView choose the not-connected view.
                    saveLoginDataOnPreferences("", "", "");
                }
            }
        });
    }

    private void applyAnimation(View view, int animationId){
        Animation animation;
        animation = AnimationUtils.loadAnimation(getActivity(), animationId);
        view.startAnimation(animation);
    }

    /**
     * With no network, only a toast is shown; no request is made and the button and flags are
     * unchanged. If building the request throws, the error is logged and the button also stays
     * visible.
     */
    private void sendLoginRequest(String username, String password, String domain){
        Utils.closeKeyboard(getActivity());
        if (Utils.isNetworkAvailable(getActivity())) {
            try {
                client.login(username, password, domain, this);
                // Only a request sent is waited for; the logout area ignores taps meanwhile.
                isConnecting = true;
                buttonLogin.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }catch (UnsupportedEncodingException e){
                Log.e(LOGTAG, "Cannot make entity for login", e);
            }
        } else {
            Utils.displayToast(getActivity(), R.string.toast_not_connected);
        }
    }

    private void inflateViewsElements(View rootView) {
        layoutAlreadyConnected1 = (LinearLayout) rootView.findViewById(R.id.directory_login_layout_already_connected);
        layoutAlreadyConnected2 = (LinearLayout) rootView.findViewById(R.id.directory_login_layout_already_connected_2);
        layoutNotConnected  = (LinearLayout) rootView.findViewById(R.id.directory_login_layout_not_connected);
        userName = (EditText) rootView.findViewById(R.id.editText_login_username);
        password = (EditText) rootView.findViewById(R.id.editText_login_password);
        domain = (EditText) rootView.findViewById(R.id.editText_login_domain);
        buttonLogin = (Button) rootView.findViewById(R.id.button_login);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_login);
        logo = (ImageView) rootView.findViewById(R.id.logo_directory_login);
        textUsernameAlreadyConnected = (TextView) rootView.findViewById(R.id.text_login_username);
        // Removes the initial focus from the username field.
        userName.clearFocus();
    }

    private void initTypeface() {
        Typeface typeface = Utils.loadFontRegular(getActivity());
        buttonLogin.setTypeface(typeface);
        userName.setTypeface(typeface);
        password.setTypeface(typeface);
        domain.setTypeface(typeface);
    }

    private void setAlreadyConnectedView(String usernameValue) {
        layoutNotConnected.setVisibility(View.GONE);
        layoutAlreadyConnected1.setVisibility(View.VISIBLE);
        layoutAlreadyConnected2.setVisibility(View.VISIBLE);
        // In the connected view, the same login button reads as a reconnect action.
        buttonLogin.setText(R.string.button_login_reconnect);
        textUsernameAlreadyConnected.setText(usernameValue);
    }

    private void setNotConnectedView(){
        layoutNotConnected.setVisibility(View.VISIBLE);
        layoutAlreadyConnected1.setVisibility(View.GONE);
        layoutAlreadyConnected2.setVisibility(View.GONE);
        //Permits to disable the login button if the fields are empty
        TextWatcher textWatcher = new TextWatcherButton();
        userName.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        domain.addTextChangedListener(textWatcher);
        // Username and domain are prefilled from the current values, which are empty after a
        // logout, and the password is always blank.
        userName.setText(usernameValue);
        password.setText("");
        domain.setText(domainValue);
        // Computes the enabled state directly from the prefilled text rather than waiting for a
        // later edit.
        buttonLogin.setEnabled(userName.getText().length() > 0 && password.getText().length() > 0 && domain.getText().length() > 0);
        buttonLogin.setText(R.string.button_login);
    }

    private String getTrimmedValue(EditText editText){
        // Returns null when the field has no Editable; otherwise returns the text with surrounding
        // whitespace removed.
        return editText.getText()!=null ? editText.getText().toString().trim() : null;
    }

    private void saveLoginDataOnPreferences(String username, String password, String domain){
        //Preferences saving the values
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putString(PREF_KEY_USERNAME, username);
        sharedPrefEditor.putString(PREF_KEY_PASSWORD, password);
        sharedPrefEditor.putString(PREF_KEY_DOMAIN, domain);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        sharedPrefEditor.apply();
    }

    @Override
    public void onSuccessLogin()  {
        Log.i(LOGTAG, "onSuccessLogin");
        //We can stop the ProgressBar and restore the button
        buttonLogin.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        isConnecting = false;
        //Save on Preferences
        saveLoginDataOnPreferences(usernameValue, passwordValue, domainValue);
        Log.i(LOGTAG, "Domain : " + domainValue + ", Username : " + usernameValue); //TODO : A retirer
        //We display the final UI
        setAlreadyConnectedView(usernameValue);
        CountlyUtils.recordClassicalCountlyEvent(getActivity(), "Connexion Directory Success");
        //Launching the directory
        Intent intent = new Intent(getActivity(), SearchDirectoryActivity.class);
        intent.putExtra(PREF_KEY_USERNAME, usernameValue);
        intent.putExtra(PREF_KEY_PASSWORD, passwordValue);
        intent.putExtra(PREF_KEY_DOMAIN, domainValue);
        startActivity(intent);
    }

    @Override
    public void onFailure()  {
        Log.e(LOGTAG, "onFailure Login");
        //We can stop the ProgressBar and restore the button
        buttonLogin.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // On failure the values, the preferences and the current view are left as they were, so
        // the user can simply retry.
        isConnecting = false;
        CountlyUtils.recordClassicalCountlyEvent(getActivity(), "Connexion Directory Failed");
        Utils.displayToast(getActivity(), R.string.login_failure);
    }


    //The animations are put only one time at the opening of the directory
    private void launchAnimationFirstTime(){
        // Uses the host activity's private preferences, which are separate from the default ones
        // holding the credentials, so the flag is kept per activity.
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean animationAlreadyDone = pref.getBoolean("com.torsafen.pref_login_animation", false);
        // Runs only while the flag is unset. All five views are animated whichever layouts are
        // visible.
        if(!animationAlreadyDone){
            applyAnimation(logo, R.anim.ar_image_from_top_translation);
            applyAnimation(layoutNotConnected, R.anim.ar_image_from_bottom_translation);
            applyAnimation(layoutAlreadyConnected1, R.anim.ar_image_from_bottom_translation);
            applyAnimation(layoutAlreadyConnected2, R.anim.ar_button_scale);
            applyAnimation(buttonLogin, R.anim.ar_button_scale);

            SharedPreferences.Editor editor = pref.edit();
            // The flag is stored right after the animations start, so every later view creation
            // skips them.
            editor.putBoolean("com.torsafen.pref_login_animation", true);
            editor.apply();
        }
    }

}
