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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.torsafen.R;
import com.torsafen.beans.candidate.Accreditation;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog that adds an accreditation to a cursus or modifies an existing one. It is also the click
 * listener of the end date field, which opens a date picker instead of taking typed input.
 */
public class AccreditationDialog extends DialogFragment implements View.OnClickListener, ModifyCandidateCallback {

    private EditText editTitle;
    private TextInputLayout editTitleTIL;
    private NumberPicker pickerYear;
    private EditText editEndDate;

    private HttpRestClient client;
    private Accreditation accreditation;
    private Accreditation newAccreditation;
    private String title;

    private DatePickerDialog endDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    private IDialogDismissListener listener;
    private Cursus cursus;

    /**
     * Add mode: only cursus is set, and the accreditation is created on validation.
     */
    public static AccreditationDialog newInstance(Cursus cursus, IDialogDismissListener listener, Context context) {
        AccreditationDialog d = new AccreditationDialog();
        d.listener = listener;
        d.cursus = cursus;
        d.title = context.getString(R.string.dialog_accreditation_title_add);
        return d;
    }

    /**
     * Modify mode: the given accreditation is edited in place when validated.
     */
    public static AccreditationDialog newInstance(Accreditation accreditation, IDialogDismissListener listener, Context context) {
        AccreditationDialog d = new AccreditationDialog();
        d.accreditation = accreditation;
        d.listener = listener;
        d.title = context.getString(R.string.dialog_accreditation_dialog_title_modify);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.dismissIfRecreated(this, listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_accreditation, null);

        client = HttpRestClient.getInstance(getActivity());

        inflateViews(view);
        // The date picker must exist before setDefaultData, which presets it to the stored end date.
        setDateTimeDialog();
        setDefaultData();

        builder.setView(view)
                .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing here, overriding the handler to check the control
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AccreditationDialog.this.getDialog().cancel();
                    }
                }).setTitle(title);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        AlertDialog d = (AlertDialog) getDialog();

        // super.onStart has shown the dialog, so the positive button exists and its listener can
        // be replaced.
        if (d != null) {
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);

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
     * Only the title is required.
     */
    private boolean control() {
        boolean validated = true;

        if (editTitle.getText().toString().trim().equals("")) {
            validated = false;
            editTitleTIL.setError(getActivity().getString(R.string.common_required_field));
        } else {
            editTitleTIL.setError(null);
            editTitle.setError(null);
        }

        return validated;
    }

    /**
     * A new accreditation is appended to the cursus. Its id arrives later in onSuccess.
     */
    public void validate() {
        if (accreditation != null) {
            setAccreditation(accreditation);
            client.insertOrUpdateAccreditation(getActivity(), accreditation, this);
        } else if (cursus != null && newAccreditation == null) {
            newAccreditation = new Accreditation();
            setAccreditation(newAccreditation);
            cursus.getAccreditations().add(newAccreditation);
            client.insertOrUpdateAccreditation(getActivity(), newAccreditation, this);
        }
    }

    /**
     * Copies the form into the given accreditation. The end date is converted from the display
     * format to RFC 3339; an empty value is stored as an empty string.
     */
    private void setAccreditation(Accreditation newAccreditation) {
        newAccreditation.setTitle(editTitle.getText().toString());
        newAccreditation.setYear(pickerYear.getValue());
        newAccreditation.setEndDate(Utils.fromSimpleDateStringToRFC3339String(editEndDate.getText().toString(), getActivity()));
    }

    private void inflateViews(View view) {
        editTitle = view.findViewById(R.id.dialog_accreditation_title);
        editTitleTIL = view.findViewById(R.id.dialog_accreditation_titleTIL);
        pickerYear = view.findViewById(R.id.dialog_accreditation_year);
        editEndDate = view.findViewById(R.id.dialog_accreditation_end_date);

        editEndDate.setOnClickListener(this);

        InitiateNumberPicker();
    }

    /**
     * Year range runs from 1920 to the current year and starts on the current year.
     */
    private void InitiateNumberPicker() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        pickerYear.setMaxValue(cal.get(Calendar.YEAR));
        pickerYear.setMinValue(1920);
        pickerYear.setValue(pickerYear.getMaxValue());
    }

    /**
     * Modify mode only: fills the fields from the existing accreditation. A year of 0 keeps the
     * current-year default.
     */
    public void setDefaultData() {
        if (accreditation != null) {
            if (accreditation.getTitle() != null) {
                editTitle.setText(accreditation.getTitle());
            }
            if (accreditation.getYear() != 0) {
                pickerYear.setValue(accreditation.getYear());
            }
            Date date = Utils.fromRFC3339StringToDate(accreditation.getEndDate());
            if (date != null) {
                editEndDate.setText(dateFormatter.format(date));
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                endDatePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            }
        }
    }

    /**
     * The picker opens on today's date unless setDefaultData moves it.
     */
    private void setDateTimeDialog() {
        dateFormatter = new SimpleDateFormat(getActivity().getString(R.string.common_simple_date_format), Locale.FRANCE);

        Calendar newCalendar = Calendar.getInstance();
        endDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                editEndDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        endDatePickerDialog.show();
    }

    /**
     * The accreditation stays in the cursus, flagged as failed, before the listener is told.
     */
    @Override
    public <T> void onModifyFailure(Context context, T objectModified) {
        this.dismiss();

        if (objectModified instanceof Accreditation) {
            ((Accreditation) objectModified).setFailed(true);
        }

        listener.dialogDismissed();
    }

    @Override
    public void onSuccess(Integer id) {
        // Only add mode creates a new accreditation, so only it receives the returned id.
        if (newAccreditation != null) {
            newAccreditation.setId(id);
        }
        this.dismiss();
        listener.dialogDismissed();
    }

}
