/*
 * Shows an alert dialog that adds a training to a cursus or edits an existing Formation: a title,
 * a year, an optional external organism and an optional certification date chosen in a date
 * picker. Which newInstance factory is used decides the mode, since it sets either cursus or
 * formation. onCreateDialog finds the views, creates the date picker and only then prefills the
 * fields, and onStart takes over the positive button so control() can keep the dialog open.
 * validate copies the form into the Formation and sends it through HttpRestClient; the callbacks
 * close the dialog and notify the listener.
 */
package com.torsafen.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.beans.candidate.Formation;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment itself is the click listener of the certificate date field, so that a tap opens the
 * date picker.
 */
public class FormationDialog extends DialogFragment implements View.OnClickListener, ModifyCandidateCallback {

    private EditText editFormationTitle;
    private NumberPicker pickerYear;
    private EditText editObtainingYear;
    private EditText editOrganism;
    private TextInputLayout editFormationTitleTIL;
    private TextInputLayout editObtainingYearTIL;
    private TextInputLayout editOrganismTIL;

    private Switch switchExternalFormation;
    private Switch switchCertification;
    private TextView labelExternalFormation;
    private TextView labelCertification;

    private ArrayAdapter<String> adapter;
    private HttpRestClient client;
    private Formation formation;
    /**
     * Set only when validate creates a formation for the cursus; it then blocks a second creation
     * and receives the id in onSuccess.
     */
    private Formation newFormation;
    private String title;

    /**
     * Created in setDateTimeDialog; setDefaultData moves it to a stored date and onClick shows it.
     */
    private DatePickerDialog obtentionDatePickerDialog;
    /**
     * Formats picked dates for display; setFormation converts that displayed text back through
     * Utils.
     */
    private SimpleDateFormat dateFormatter;

    private IDialogDismissListener listener;
    private Cursus cursus;

    public static FormationDialog newInstance(Cursus cursus, IDialogDismissListener listener, Context context) {
        FormationDialog d = new FormationDialog();
        d.listener = listener;
        d.cursus = cursus;
        d.title = context.getString(R.string.dialog_formation_title_add);
        return d;
    }
    public static FormationDialog newInstance(Formation formation, IDialogDismissListener listener, Context context) {
        FormationDialog d = new FormationDialog();
        d.formation = formation;
        d.listener = listener;
        d.title = context.getString(R.string.dialog_formation_dialog_title_modify);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog; fields set by newInstance are not stored in the fragment
        // arguments, so after recreation they would be null.
        Utils.dismissIfRecreated(this, listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_formation, null);

        client = HttpRestClient.getInstance(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        inflateViews(view);
        // Has to come before setDefaultData, which calls updateDate on the date picker dialog
        // created here.
        setDateTimeDialog();
        setDefaultData();

        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing here, overriding the handler to check the control
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FormationDialog.this.getDialog().cancel();
                    }
                }).setTitle(title);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        AlertDialog d = (AlertDialog) getDialog();

        if (d != null) {
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);

            // Replacing the builder's handler keeps the dialog open when control() fails.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (control()) {
                        validate();
                    }
                }
            });
        }
    }

    /**
     * The title is always required. The organism and the certification date are required only
     * while their switch is on; otherwise their errors are cleared, as the switch listeners also
     * empty those fields.
     */
    private boolean control() {
        boolean validated = true;

        // Check name
        if (editFormationTitle.getText().toString().trim().equals("")) {
            validated = false;
            editFormationTitleTIL.setError(getActivity().getString(R.string.common_required_field));
        } else {
            editFormationTitleTIL.setError(null);
            editFormationTitle.setError(null);
        }

        // If switchExternalFormation is checked than the organism can't be empty
        if (switchExternalFormation.isChecked()) {
            if (editOrganism.getText().toString().trim().equals("")) {
                validated = false;
                editOrganismTIL.setError(getActivity().getString(R.string.common_required_field));
            } else {
                editOrganismTIL.setError(null);
                editOrganism.setError(null);
            }
        } else {
            editOrganismTIL.setError(null);
            editOrganism.setError(null);
        }

        // If switchCertification is checked than the year of obtaining can't be empty
        if (switchCertification.isChecked()) {
            if (editObtainingYear.getText().toString().trim().equals("")) {
                validated = false;
                editObtainingYearTIL.setError(getActivity().getString(R.string.common_required_field));
            } else {
                editObtainingYearTIL.setError(null);
                editObtainingYear.setError(null);
            }
        } else {
            editObtainingYearTIL.setError(null);
            editObtainingYear.setError(null);
        }

        return validated;
    }
    
    /**
     * Edit mode updates formation in place. Add mode appends the new formation to the end of the
     * cursus list before the request, and the newFormation check prevents a second append on
     * another click.
     */
    public void validate() {
        if (formation != null) {
            setFormation(formation);
            client.insertOrUpdateFormation(getActivity(), formation, this);
        } else if (cursus != null && newFormation == null) {
            newFormation = new Formation();
            setFormation(newFormation);
            cursus.getFormations().add(newFormation);
            client.insertOrUpdateFormation(getActivity(), newFormation, this);
        }
    }

    /**
     * Writes every form value into the given formation, turning the displayed certificate date
     * into RFC 3339.
     */
    private void setFormation(Formation newFormation) {
        newFormation.setTitle(editFormationTitle.getText().toString());
        newFormation.setYear(pickerYear.getValue());
        if (editObtainingYear.getText() != null) {
            String formattedDate = Utils.fromSimpleDateStringToRFC3339String(editObtainingYear.getText().toString(), getActivity());
            // A null conversion result is stored as an empty string instead of leaving the
            // previous certificate date.
            if (formattedDate != null) {
                newFormation.setCertificateDate(formattedDate);
            } else {
                newFormation.setCertificateDate("");
            }
        }
        newFormation.setOrganism(editOrganism.getText().toString());
        newFormation.setExternalFormation(switchExternalFormation.isChecked());
        newFormation.setCertificate(switchCertification.isChecked());
    }

    private void inflateViews(View view) {
        editFormationTitle = view.findViewById(R.id.dialog_formation_title);
        pickerYear = view.findViewById(R.id.dialog_formation_year);
        editObtainingYear = view.findViewById(R.id.dialog_formation_year_obtaining);
        editObtainingYearTIL = view.findViewById(R.id.dialog_formation_year_obtainingTIL);
        editFormationTitleTIL = view.findViewById(R.id.dialog_formation_titleTIL);
        editOrganism = view.findViewById(R.id.dialog_formation_organism);
        editOrganismTIL = view.findViewById(R.id.dialog_formation_organismTIL);
        labelExternalFormation = view.findViewById(R.id.dialog_formation_label_external_formation);
        labelCertification = view.findViewById(R.id.dialog_formation_label_certification);
        switchExternalFormation = view.findViewById(R.id.dialog_formation_switch_external);
        switchCertification = view.findViewById(R.id.dialog_formation_switch_certification);
        final LinearLayout layoutExternal = view.findViewById(R.id.dialog_formation_layout_organism);
        final LinearLayout layoutCertificate = view.findViewById(R.id.dialog_formation_layout_certification_date);

        labelCertification.setText(R.string.dialog_formation_label_certification);
        labelExternalFormation.setText(R.string.dialog_formation_label_externalFormation);

        // Switching certification off hides the date row and empties the date, so the saved
        // certificate date is cleared as well.
        switchCertification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    layoutCertificate.setVisibility(View.VISIBLE);
                } else {
                    layoutCertificate.setVisibility(View.GONE);
                    editObtainingYear.setText("");
                }
            }
        });

        // Switching external off hides the organism row and empties it, so an empty organism is
        // saved.
        switchExternalFormation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    layoutExternal.setVisibility(View.VISIBLE);
                } else {
                    layoutExternal.setVisibility(View.GONE);
                    editOrganism.setText("");
                }
            }
        });

        // The date field opens the picker on click instead of taking typed text.
        editObtainingYear.setOnClickListener(this);

        InitiateNumberPicker();
    }

    /**
     * Allows years from 1920 up to the current calendar year and starts on the current year.
     */
    private void InitiateNumberPicker() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int year = cal.get(Calendar.YEAR);

        pickerYear.setMaxValue(year);
        pickerYear.setMinValue(1920);
        pickerYear.setValue(pickerYear.getMaxValue());
    }

    /**
     * Acts only in edit mode; a year of 0 counts as unset. The stored RFC 3339 date is parsed,
     * shown in the resource date format and given to the picker, whose month is zero-based like
     * Calendar.MONTH.
     */
    public void setDefaultData() {
        if (formation != null) {
            if (formation.getTitle() != null) {
                editFormationTitle.setText(formation.getTitle());
            }
            if (formation.getYear() != 0) {
                pickerYear.setValue(formation.getYear());
            }
            if (formation.getOrganism() != null) {
                editOrganism.setText(formation.getOrganism());
            }
            if (formation.getCertificateDate() != null) {
                Date date = Utils.fromRFC3339StringToDate(formation.getCertificateDate());
                if (date != null) {
                    editObtainingYear.setText(new SimpleDateFormat(getActivity().getString(R.string.common_simple_date_format)).format(date));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    obtentionDatePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                }
            }
            // The switches are set after the fields and after inflateViews attached their
            // listeners, so a change of state shows or hides the matching row.
            switchCertification.setChecked(formation.isCertificate());
            switchExternalFormation.setChecked(formation.isExternalFormation());
        }
    }

    /**
     * The picker starts on today's date. onDateSet gets a zero-based month, the same as
     * Calendar.set, so month 0 is January.
     */
    private void setDateTimeDialog() {
        // Uses the French locale whatever the device settings are.
        dateFormatter = new SimpleDateFormat(getActivity().getString(R.string.common_simple_date_format), Locale.FRANCE);

        Calendar newCalendar = Calendar.getInstance();
        obtentionDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                editObtainingYear.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Only the certificate date field has this listener, so any click here opens the date picker.
     */
    @Override
    public void onClick(View view) {
        if (obtentionDatePickerDialog != null) {
            obtentionDatePickerDialog.show();
        }
    }

    /**
     * Flags the sent object as failed; in add mode the new formation stays in the cursus list.
     */
    @Override
    public <T> void onModifyFailure(Context context, T objectModified) {
        this.dismiss();

        if (objectModified instanceof Formation) {
            ((Formation)objectModified).setFailed(true);
        }

        listener.dialogDismissed();
    }

    /**
     * Only a newly created formation takes the returned id; an edited one keeps its own.
     */
    @Override
    public void onSuccess(Integer id) {
        if (newFormation != null) {
            newFormation.setId(id);
        }
        this.dismiss();
        listener.dialogDismissed();
    }

}
