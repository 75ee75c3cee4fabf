/*
 * Edits a candidate's core identity (names, birth date, phone, mail, address) and writes every
 * change back into one shared Identity. onCreate takes the Identity from the fragment arguments.
 * onCreateView builds the birth date picker, then populateViewForOrientation inflates the layout,
 * fills the fields, attaches listeners and locks the fields when the global read-only flag is set.
 * Each text change or picked date calls setIdentity, which runs the phone and mail checks, copies
 * all seven fields into the Identity and hands it to CandidateDataManager. A configuration change
 * reruns the same rebuild on the existing Identity.
 */
package com.torsafen.fragment;

import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.torsafen.R;
import com.torsafen.beans.candidate.Identity;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.GlobalVariables;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentityFragment extends Fragment implements View.OnClickListener, TextWatcher {
    public static final String ARG_IDENTITY = "identity";

    /**
     * Created once per onCreateView and starting at today; initiateValues moves it to the stored
     * birth date, so it must exist before populateViewForOrientation runs.
     */
    private DatePickerDialog birthDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private TextInputLayout editNameTIL, editFirstNameTIL, editMaidenNameTIL,
            editBirthDateTIL, editPhoneTIL, editMailTIL, editAddressTIL;
    private EditText editName, editFirstName, editMaidenName, editBirthDate,
            editPhone, editMail, editAddress;
    private Identity identity;
    private View lastViewLosingFocus;

    private HttpRestClient client;

    //--------------------------------------------
    // LIFECYCLE
    //--------------------------------------------

    public static IdentityFragment newInstance() {
        return new IdentityFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Identity must be supplied under ARG_IDENTITY through setArguments, because
        // newInstance sets no arguments; without it identity stays null and initiateValues
        // dereferences it.
        if (getArguments() != null) {
            identity = getArguments().getParcelable(ARG_IDENTITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare FrameLayout is the fixed root, so the inner layout can be thrown away and
        // re-inflated on rotation while getView keeps returning the same container.
        FrameLayout rootView = new FrameLayout(getActivity());
        client = HttpRestClient.getInstance(getActivity());
        setDateTimeField();
        populateViewForOrientation(inflater, rootView);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // getView is the FrameLayout created in onCreateView, which is what makes this cast hold.
        populateViewForOrientation(inflater, (ViewGroup) getView());
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Clears the previous copy of the layout, since inflate with a root appends to it;
        // otherwise a second set of fields would stack under the first.
        viewGroup.removeAllViewsInLayout();

        View subview = inflater.inflate(R.layout.fragment_identity, viewGroup);

        inflateViews(subview);
        // Values are filled before listeners are attached, so these setText calls do not fire
        // onTextChanged and save a half-filled Identity.
        initiateValues();
        addListeners();
        // Runs last so locked fields still show the loaded values.
        disableViewsIfCandidateFileReadOnly();
    }

    private void disableViewsIfCandidateFileReadOnly() {
        if (GlobalVariables.getInstance().isCandidateFilereadOnly()) {
            editName.setEnabled(false);
            editFirstName.setEnabled(false);
            editMaidenName.setEnabled(false);
            editBirthDate.setEnabled(false);
            editPhone.setEnabled(false);
            editMail.setEnabled(false);
            editAddress.setEnabled(false);
        }
    }

    //--------------------------------------------
    // UI
    //--------------------------------------------

    private void addListeners() {
        editName.addTextChangedListener(this);
        editFirstName.addTextChangedListener(this);
        editMaidenName.addTextChangedListener(this);
        editBirthDate.addTextChangedListener(this);
        editPhone.addTextChangedListener(this);
        editMail.addTextChangedListener(this);
        editAddress.addTextChangedListener(this);
        setIdentity();
    }

    /**
     * Only non-null values are copied; the birth date is stored as RFC 3339 and shown in the
     * simple format, and the picker is moved to it so reopening starts on that day.
     */
    private void initiateValues() {
        if (identity.getName() != null) {
            editName.setText(identity.getName());
        }
        if (identity.getFirstName() != null) {
            editFirstName.setText(identity.getFirstName());
        }
        if (identity.getAddress() != null) {
            editAddress.setText(identity.getAddress());
        }
        if (identity.getMaidenName() != null) {
            editMaidenName.setText(identity.getMaidenName());
        }
        if (identity.getMail() != null) {
            editMail.setText(identity.getMail());
        }
        if (identity.getPhone() != null) {
            editPhone.setText(identity.getPhone());
        }
        if (identity.getBirthDate() != null) {
            String simpleDate = Utils.fromRFC3339StringToSimpleDateString(identity.getBirthDate(), getActivity());
            editBirthDate.setText(simpleDate);
            Date date = Utils.fromRFC3339StringToDate(identity.getBirthDate());
            if (date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                birthDatePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            }
        }

    }

    private void setDateTimeField() {
        // The text this formatter writes is what setIdentity later converts back to RFC 3339 with
        // Utils.
        dateFormatter = new SimpleDateFormat(getActivity().getString(R.string.common_simple_date_format), Locale.FRANCE);

        Calendar newCalendar = Calendar.getInstance();
        birthDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based and passed straight through, so 14 March 1990
                // arrives as monthOfYear 2.
                newDate.set(year, monthOfYear, dayOfMonth);
                editBirthDate.setText(dateFormatter.format(newDate.getTime()));
                setIdentity();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Caps selection at the current moment, so no future birth date can be picked.
        birthDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
    }

    private void inflateViews(View view) {
        //EditText
        editName = (EditText) view.findViewById(R.id.fragment_identity_name);
        editFirstName = (EditText) view.findViewById(R.id.fragment_identity_firstname);
        editMaidenName = (EditText) view.findViewById(R.id.fragment_identity_maidenname);
        editBirthDate = (EditText) view.findViewById(R.id.fragment_identity_birthdate);
        editPhone = (EditText) view.findViewById(R.id.fragment_identity_phone);
        editMail = (EditText) view.findViewById(R.id.fragment_identity_mail);
        editAddress = (EditText) view.findViewById(R.id.fragment_identity_address);

        // Layout
        editNameTIL = (TextInputLayout) view.findViewById(R.id.fragment_identity_nameTIL);
        editFirstNameTIL = (TextInputLayout) view.findViewById(R.id.fragment_identity_firstnameTIL);
        editMaidenNameTIL = (TextInputLayout) view.findViewById(R.id.fragment_identity_maidennameTIL);
        editBirthDateTIL = (TextInputLayout) view.findViewById(R.id.fragment_identity_birthdateTIL);
        editPhoneTIL = (TextInputLayout) view.findViewById(R.id.fragment_identity_phoneTIL);
        editMailTIL = (TextInputLayout) view.findViewById(R.id.fragment_identity_mailTIL);
        editAddressTIL = (TextInputLayout) view.findViewById(R.id.fragment_identity_addressTIL);

        // The birth date field is the only view registered with this click listener, which is why
        // onClick does not check the view.
        editBirthDate.setOnClickListener(this);
    }

    //--------------------------------------------
    // METHODS
    //--------------------------------------------

    private void control() {
        //Control Mobile Phone Number
        if (editPhone.getText() != null && !checkPhoneNumber() && lastViewLosingFocus != null && lastViewLosingFocus.getId() == R.id.fragment_identity_phone) {
            // checkPhoneNumber runs whenever the text is non-null and sets the inline error
            // regardless of focus; the toast is added only when the last view to lose focus was
            // the phone field. The mail block below follows the same rule.
            Utils.displayToast(getActivity(), R.string.common_incorrect_data);
        }

        //Control Mail
        if (editMail.getText() != null && !checkMail() && lastViewLosingFocus != null && lastViewLosingFocus.getId() == R.id.fragment_identity_mail) {
            Utils.displayToast(getActivity(), R.string.common_incorrect_data);
        }
    }

    private boolean checkMail() {
        boolean ok = true;
        Pattern p = Pattern
                .compile("^[A-Za-z0-9._-]+[@]([A-Za-z0-9-]+[.])+[A-Za-z0-9]{2,}");
        Matcher m = p.matcher(editMail.getText().toString());
        if (!m.matches()) {
            ok = false;
            editMailTIL.setError(getActivity().getString(R.string.wrong_mail));
        } else {
            editMailTIL.setError(null);
            editMail.setError(null);
        }
        return ok;
    }

    private boolean checkPhoneNumber() {
        boolean ok = true;
        // Five two-digit groups, each optionally followed by a space or dot: "06 12 34 56 78",
        // "06.12.34.56.78" and "0612345678" all match.
        Pattern p = Pattern.compile("^([0-9]{2}(\\s|\\.|)){5}$");
        Matcher m = p.matcher(editPhone.getText().toString());

        // matches() needs the whole text, so this accepts only a plus followed by 11 to 13 digits,
        // such as "+33612345678".
        Pattern p2 = Pattern.compile("^[+][0-9]{11,13}");
        Matcher m2 = p2.matcher(editPhone.getText().toString());
        if (!m.matches() && !m2.matches()) {
            ok = false;
            editPhoneTIL.setError(getActivity().getString(R.string.wrong_phone_number));
        } else {
            editPhoneTIL.setError(null);
            editPhone.setError(null);
        }
        return ok;
    }

    /**
     * The check results only drive error display; the fields are stored and saved whatever they
     * return.
     */
    private void setIdentity() {

        control();

        // Parameters
        identity.setFirstName(editFirstName.getText().toString());
        identity.setName(editName.getText().toString());
        identity.setMaidenName(editMaidenName.getText().toString());
        // Convert date to RFC3339
        if (!editBirthDate.getText().toString().equals("")) {
            String dateString = Utils.fromSimpleDateStringToRFC3339String(editBirthDate.getText().toString(), getActivity());
            if (!dateString.equals("")) {
                identity.setBirthDate(dateString);
            }
        }
        identity.setPhone(editPhone.getText().toString());
        identity.setMail(editMail.getText().toString());
        identity.setAddress(editAddress.getText().toString());

        CandidateDataManager.setIdentity(identity, getActivity());
    }

    //--------------------------------------------
    // LISTENERS
    //--------------------------------------------

    @Override
    public void onClick(View view) {
        birthDatePickerDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Fires for every character typed in any of the seven fields.
        setIdentity();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
