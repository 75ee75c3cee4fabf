/*
 * Edits the additional identity data (work permit status and end date, driving licence, own
 * vehicle, RQTH) on the shared Identity, translating widget states to and from numeric codes.
 * populateViewForOrientation rebuilds everything: formatter and date picker, view lookup, filling
 * from the Identity, listeners, then read-only locking. A segment change, switch toggle or picked
 * date calls setIdentity, which rewrites all codes from the current widgets and passes the
 * Identity to CandidateDataManager. Segment positions map to codes as 1 to 141, 2 to 142 and any
 * other position to 143 when saving; when loading, any code other than 141 or 142 selects position
 * 0.
 */
package com.torsafen.fragment;

import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torsafen.R;
import com.torsafen.beans.candidate.Identity;
import com.torsafen.component.SegmentedControl;
import com.torsafen.listener.ISegmentedControlListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.utils.GlobalVariables;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IdentityMoreInfoFragment extends Fragment implements TextWatcher, ISegmentedControlListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The Identity must be passed under this key through setArguments; onCreate leaves identity
     * null otherwise and initiateValues would dereference it.
     */
    public static final String ARG_IDENTITY_MORE_INFO = "identity_more_info";
    // Dates
    private SimpleDateFormat dateFormatter;
    // Layout
    private TextInputLayout editWorkPermitDateTIL;
    private EditText editWorkPermitDate;

    /**
     * Holds the vehicle switch; it is shown while the licence switch is on and hidden when it is
     * turned off.
     */
    private RelativeLayout layoutVehicle;

    //Switch
    private SwitchCompat switchDrivingLicense, switchVehicle, switchRQTH;

    // Segmented Control
    private SegmentedControl segmentedControlWorkPermit;

    //Identity class
    private Identity identity;
    private DatePickerDialog workPermitDatePickerDialog;

    //--------------------------------------------
    // LIFECYCLE
    //--------------------------------------------

    public static IdentityMoreInfoFragment newInstance() {
        return new IdentityMoreInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            identity = getArguments().getParcelable(ARG_IDENTITY_MORE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        populateViewForOrientation(inflater, rootView);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        populateViewForOrientation(inflater, (ViewGroup) getView());
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        viewGroup.removeAllViewsInLayout();

        View subview = inflater.inflate(R.layout.fragment_identity_more_info, viewGroup);

        // Created before the picker because its callback formats the chosen date with it.
        dateFormatter = new SimpleDateFormat(getActivity().getString(R.string.common_simple_date_format), Locale.FRANCE);

        // The picker is rebuilt on every layout rebuild and must exist before initiateValues,
        // which moves it to the stored end date.
        setDateTimeField();
        inflateViews(subview);
        initiateValues();
        addListeners();
        disableViewsIfCandidateFileReadOnly();
    }

    private void disableViewsIfCandidateFileReadOnly() {
        if (GlobalVariables.getInstance().isCandidateFilereadOnly()) {
            // The TextInputLayout and the vehicle container are disabled as well as their inner
            // widgets.
            segmentedControlWorkPermit.setEnabled(false);
            editWorkPermitDate.setEnabled(false);
            editWorkPermitDateTIL.setEnabled(false);

            switchDrivingLicense.setEnabled(false);
            switchVehicle.setEnabled(false);
            switchRQTH.setEnabled(false);

            layoutVehicle.setEnabled(false);
        }
    }

    //--------------------------------------------
    // UI
    //--------------------------------------------

    private void addListeners() {
        // Listeners are attached only after initiateValues, so its setChecked calls do not fire
        // onCheckedChanged and save a partly loaded Identity.
        segmentedControlWorkPermit.setonValueChangedListener(this);
        editWorkPermitDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workPermitDatePickerDialog.show();
            }
        });

        switchDrivingLicense.setOnCheckedChangeListener(this);
        switchVehicle.setOnCheckedChangeListener(this);
        switchRQTH.setOnCheckedChangeListener(this);

        // Saves once straight away, normalising the Identity to the widget state: a null driving
        // licence, for example, becomes 133 with vehicle 136.
        setIdentity();
    }

    private void initiateValues() {
        if (identity.isHandicap()) {
            switchRQTH.setChecked(identity.isHandicap());
        }

        if (identity.getWorkPermit() != null) {
            // Map the work permit code to the segment position
            switch (identity.getWorkPermit()) {
                // Code 141 is the only status with an end date, so the date field is shown and
                // filled only here, and only when the stored date converts.
                case 141:
                    editWorkPermitDateTIL.setVisibility(View.VISIBLE);
                    segmentedControlWorkPermit.setSelectedValue(1);
                    if (identity.getWorkPermitEnd() != null) {
                        String simpleDate = Utils.fromRFC3339StringToSimpleDateString(identity.getWorkPermitEnd(), getActivity());
                        if (simpleDate != null) {
                            editWorkPermitDate.setText(simpleDate);
                            Date date = Utils.fromRFC3339StringToDate(identity.getWorkPermitEnd());
                            if (date != null) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                workPermitDatePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                            }
                        }
                    }
                    break;
                case 142:
                    segmentedControlWorkPermit.setSelectedValue(2);
                    break;
                default:
                    segmentedControlWorkPermit.setSelectedValue(0);
                    break;
            }
        }

        if (identity.getDrivingLicence() != null) {

            // The Integer is compared with boxed 132, so any other code, such as 133, leaves the
            // switch off.
            boolean drivingLicense = identity.getDrivingLicence().equals(132);
            switchDrivingLicense.setChecked(drivingLicense);
            if (drivingLicense) {
                layoutVehicle.setVisibility(View.VISIBLE);
            }
        }
        if (identity.getOwnVehicule() != null) {
            // 135 turns the vehicle switch on; any other code turns it off.
            switchVehicle.setChecked(identity.getOwnVehicule().equals(135));
        }
        switchRQTH.setChecked(identity.isHandicap());
    }

    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        workPermitDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                editWorkPermitDate.setText(dateFormatter.format(newDate.getTime()));
                setIdentity();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, so dates earlier than the present cannot be picked
        // as an end date.
        workPermitDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    }

    private void inflateViews(View view) {
        //Segmented Controls
        segmentedControlWorkPermit = (SegmentedControl) view.findViewById(R.id.fragment_identity_more_info_work_permit);

        //Layout
        editWorkPermitDate = (EditText) view.findViewById(R.id.fragment_identity_more_info_workpermit_date);
        editWorkPermitDateTIL = (TextInputLayout) view.findViewById(R.id.fragment_identity_more_info_workpermit_dateTIL);

        //Switch
        switchDrivingLicense = (SwitchCompat) view.findViewById(R.id.fragment_identity_more_info_driving_license_switch);
        switchVehicle = (SwitchCompat) view.findViewById(R.id.fragment_identity_more_info_vehicle_switch);
        switchRQTH = (SwitchCompat) view.findViewById(R.id.fragment_identity_more_info_rqth_switch);

        //Layout
        layoutVehicle = (RelativeLayout) view.findViewById(R.id.fragment_identity_more_info_vehicle_layout);

    }

    //--------------------------------------------
    // METHODS
    //--------------------------------------------

    private void setIdentity() {
        // Segmented Control: map the selected position to the work permit code
        switch (segmentedControlWorkPermit.getSelectedValue()) {
            // The end date is stored only for position 1; when the field text cannot be converted,
            // Utils returns null and the end date is cleared.
            case 1:
                identity.setWorkPermit(141);
                if (editWorkPermitDate.getText() != null) {
                    String formattedDate = Utils.fromSimpleDateStringToRFC3339String(editWorkPermitDate.getText().toString(), getActivity());
                    if (formattedDate != null) {
                        identity.setWorkPermitEnd(formattedDate);
                    } else {
                        identity.setWorkPermitEnd(null);
                    }
                } else {
                    identity.setWorkPermitEnd(null);
                }
                break;
            case 2:
                identity.setWorkPermit(142);
                identity.setWorkPermitEnd(null);
                break;
            default:
                identity.setWorkPermit(143);
                identity.setWorkPermitEnd(null);
                break;
        }

        // Switch
        if (switchDrivingLicense.isChecked()) {
            // The vehicle code depends on the vehicle switch only while the licence is on; without
            // a licence it is forced to 136 whatever the vehicle switch shows.
            identity.setDrivingLicence(132);
            if (switchVehicle.isChecked()) {
                identity.setOwnVehicule(135);
            } else {
                identity.setOwnVehicule(136);
            }
        } else {
            identity.setDrivingLicence(133);
            identity.setOwnVehicule(136);
        }
        identity.setHandicap(switchRQTH.isChecked());

        CandidateDataManager.setIdentity(identity, getActivity());
    }

    //--------------------------------------------
    // LISTENERS
    //--------------------------------------------

    @Override
    public void valueChanged(int selectedValue) {
        // Any position other than 1 clears and hides the date field, so a stale end date is
        // neither displayed nor kept; setIdentity then stores a null end date for those positions.
        switch (selectedValue) {
            case 1:
                editWorkPermitDateTIL.setVisibility(View.VISIBLE);
                break;
            default:
                editWorkPermitDate.setText("");
                editWorkPermitDateTIL.setVisibility(View.GONE);
                break;
        }
        setIdentity();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        setIdentity();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only the licence switch hides or shows the vehicle container. Unchecking it also
        // unchecks the vehicle switch, which re-enters this listener and saves before the outer
        // call saves again.
        switch (compoundButton.getId()) {
            case R.id.fragment_identity_more_info_driving_license_switch:
                if (checked) {
                    layoutVehicle.setVisibility(View.VISIBLE);
                } else {
                    layoutVehicle.setVisibility(View.GONE);
                    switchVehicle.setChecked(false);
                }
                break;
        }
        setIdentity();
    }
}
