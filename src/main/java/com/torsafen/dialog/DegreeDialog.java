/*
 * Shows an alert dialog that either creates a degree inside a cursus or edits an existing degree,
 * then sends it through HttpRestClient. Which newInstance factory is used decides the mode: it
 * sets either cursus or degree, and validate branches on that. onCreateDialog finds the views,
 * fills the spinners, prefills values and attaches listeners, in that order. onStart replaces the
 * positive button handler so that control() can keep the dialog open on invalid input. The request
 * result comes back through the ModifyCandidateCallback methods, which dismiss the dialog and
 * notify the listener.
 */
package com.torsafen.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.EoliaContainerArrayAdapter;
import com.torsafen.adapter.EoliaListArrayAdapter;
import com.torsafen.adapter.EoliaSubListAutoCompleteAdapter;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.beans.candidate.Degree;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.beans.candidate.EoliaSubListItem;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DegreeDialog extends DialogFragment implements ModifyCandidateCallback {

    private AutoCompleteTextView editSchoolName;
    private EditText editTown;
    private EditText editFormationName;
    private NumberPicker pickerYear;
    private TextInputLayout editSchoolNameTIL;
    private TextInputLayout editTownTIL;

    private AppCompatSpinner spinnerStudyLevel;
    private AppCompatSpinner spinnerFormationType;

    // List needed for the spinner items populating
    private List<EoliaListItem> studyLevels;
    private List<EoliaListContainerItem> formationTypes;

    // Object
    private Degree degree;
    /**
     * Set only when validate creates a degree for the cursus; once non-null it blocks a second
     * creation and receives the server id in onSuccess.
     */
    private Degree newDegree;
    /**
     * Non-null only in add mode, while degree is non-null only in edit mode.
     */
    private Cursus cursus;

    private HttpRestClient client;
    private SimpleDateFormat dateFormatter;
    private String title;
    /**
     * True until the formation type spinner reports its first selection, so that automatic first
     * call keeps the school name prefilled by setDefaultData.
     */
    private boolean initialization = true;
    private IDialogDismissListener listener;

    /**
     * Placeholder entries labelled with the default-selection string, put first in each list;
     * control() treats a selected placeholder as no choice made.
     */
    private EoliaListItem spinnerDefaultValue;
    private EoliaListContainerItem spinnerDefaultContainerValue;
    private EoliaSubListItem spinnerDefaultSubListValue;

    /**
     * Add mode: validation will build a new Degree and append it to the given cursus.
     */
    public static DegreeDialog newInstance(List<EoliaListItem> studyLevels,
                                           List<EoliaListContainerItem> formationTypes,
                                           Cursus cursus,
                                           IDialogDismissListener listener,
                                           Context context) {
        DegreeDialog d = new DegreeDialog();
        // The lists are copied so the placeholder inserted later at index 0 does not change the
        // caller's lists, and positions here match spinner positions.
        d.studyLevels = new ArrayList<>(studyLevels);
        d.formationTypes = new ArrayList<>(formationTypes);
        d.cursus = cursus;
        d.listener = listener;
        d.title = context.getString(R.string.dialog_degree_title);

        return d;
    }
    /**
     * Edit mode: validation writes the form back into the given degree in place.
     */
    public static DegreeDialog newInstance(List<EoliaListItem> studyLevels,
                                           List<EoliaListContainerItem> formationTypes,
                                           Degree degree,
                                           IDialogDismissListener listener,
                                           Context context) {
        DegreeDialog d = new DegreeDialog();
        d.studyLevels = new ArrayList<>(studyLevels);
        d.formationTypes = new ArrayList<>(formationTypes);
        d.degree = degree;
        d.listener = listener;
        d.title = context.getString(R.string.dialog_degree_title_modify);

        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog; the fields filled by newInstance are not stored in the
        // fragment arguments, so a fragment recreated by the framework would have them null.
        Utils.dismissIfRecreated(this, listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_degree, null);


        // Sort list
        Collections.sort(studyLevels, new Comparator<EoliaListItem>() {
            @Override
            public int compare(EoliaListItem eoliaListItem, EoliaListItem t1) {
                return  eoliaListItem.getLabel().compareTo(t1.getLabel());
            }
        });
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        inflateViews(view);
        // initiateSpinners needs the views found by inflateViews, setDefaultData only selects
        // items once the adapters exist, and the selection listener is attached after the default
        // selection is made.
        initiateSpinners();
        setDefaultData();
        initiateListeners();

        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                    // Left empty; the working handler is set in onStart, but a positive button
                    // must be declared here for getButton to return it.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing here, overriding the handler to check the control
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DegreeDialog.this.getDialog().cancel();
                    }
                }).setTitle(title);

        client = HttpRestClient.getInstance(getActivity());

        return builder.create();
    }

    private void initiateListeners() {

        spinnerFormationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A Spinner reports its current selection once after setup; only later changes,
                // made by the user, clear the school name, because the suggested schools depend on
                // the formation type.
                if (!initialization) {
                    editSchoolName.setText("");
                }
                showSchoolNameSpinner();

                initialization = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The button only exists once the dialog is shown. Replacing its click listener here drops
        // the builder's handler, which would close the dialog even when control() fails.
        AlertDialog d = (AlertDialog) getDialog();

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
     * Runs every check instead of stopping at the first failure, so all required-field errors show
     * at once, and clears the error of each field that passes. Returns false if any check fails.
     */
    private boolean control() {
        boolean validated = true;

        // Check town
        if (editTown.getText().toString().trim().equals("")) {
            validated = false;
            editTownTIL.setError(getActivity().getString(R.string.common_required_field));
        } else {
            editTownTIL.setError(null);
            editTown.setError(null);
        }

        // Check study level
        if (spinnerStudyLevel.getSelectedItem().equals(spinnerDefaultValue)) {
            validated = false;
            ((TextView) spinnerStudyLevel.getSelectedView()).setError(getActivity().getString(R.string.common_required_field));
        }

        // Check formation type
        if (spinnerFormationType.getSelectedItem().equals(spinnerDefaultContainerValue)) {
            validated = false;
            ((TextView) spinnerFormationType.getSelectedView()).setError(getActivity().getString(R.string.common_required_field));
        } else {
            // Check other school name
            if (editSchoolName.getText().toString().trim().equals("")) {
                validated = false;
                editSchoolNameTIL.setError(getActivity().getString(R.string.common_required_field));
            } else {
                editSchoolNameTIL.setError(null);
                editSchoolName.setError(null);
            }
        }

        return validated;
    }

    /**
     * Builds the three placeholders and inserts each at index 0 of its list before the adapters
     * are made; the contains checks keep a repeated call from inserting another one. A null list
     * leaves its spinner without an adapter, which setDefaultData and setDegree check for.
     */
    private void initiateSpinners() {
        spinnerDefaultValue = new EoliaListItem();
        spinnerDefaultValue.setLabel(getActivity().getString(R.string.common_default_selection));
        spinnerDefaultContainerValue = new EoliaListContainerItem();
        spinnerDefaultContainerValue.setName(getActivity().getString(R.string.common_default_selection));
        spinnerDefaultSubListValue = new EoliaSubListItem();
        spinnerDefaultSubListValue.setTitle(getActivity().getString(R.string.common_default_selection));

        if (studyLevels != null) {
            if (!studyLevels.contains(spinnerDefaultValue)) {
                studyLevels.add(0, spinnerDefaultValue);
            }
            EoliaListArrayAdapter studyLevelAdapter = new EoliaListArrayAdapter(getActivity(), studyLevels);
            studyLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerStudyLevel.setAdapter(studyLevelAdapter);
        }

        if (formationTypes != null) {
            if (!formationTypes.contains(spinnerDefaultContainerValue)){
                formationTypes.add(0, spinnerDefaultContainerValue);
            }
            EoliaContainerArrayAdapter formationTypesAdapter = new EoliaContainerArrayAdapter(getActivity(), formationTypes);
            formationTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerFormationType.setAdapter(formationTypesAdapter);
        }
    }

    /**
     * Gives the school name field autocomplete suggestions from the sub-list of the selected
     * formation type, copied with the placeholder in front. With a null or empty sub-list nothing
     * is replaced and the previous suggestions stay attached.
     */
    private void showSchoolNameSpinner() {
        if (((EoliaListContainerItem)spinnerFormationType.getSelectedItem()).getList() != null
                && ((EoliaListContainerItem)spinnerFormationType.getSelectedItem()).getList().size() > 0) {

            ArrayList<EoliaSubListItem> values = new ArrayList<>(((EoliaListContainerItem)spinnerFormationType.getSelectedItem()).getList());
            if (!values.contains(spinnerDefaultSubListValue)) {
                values.add(0, spinnerDefaultSubListValue);
            }
            EoliaSubListAutoCompleteAdapter schoolNameAdapter = new EoliaSubListAutoCompleteAdapter(getActivity(), R.layout.item_autocomplete, values);
            // Suggest school names from the first typed character
            editSchoolName.setThreshold(1);
            editSchoolName.setAdapter(schoolNameAdapter);
            // On a text field setSelection places the cursor; it gets the placeholder's index,
            // which is 0 when the placeholder was just inserted.
            editSchoolName.setSelection(values.indexOf(spinnerDefaultSubListValue));
        }
    }

    private void inflateViews(View view) {
        editSchoolName = view.findViewById(R.id.dialog_degree_school_name);
        editTown = view.findViewById(R.id.dialog_degree_town);
        editFormationName = view.findViewById(R.id.dialog_degree_name);
        pickerYear = view.findViewById(R.id.dialog_degree_certification_year);

        editSchoolNameTIL = view.findViewById(R.id.dialog_degree_school_nameTIL);
        editTownTIL = view.findViewById(R.id.dialog_degree_townTIL);

        spinnerStudyLevel = view.findViewById(R.id.dialog_degree_spinner_study_level);
        spinnerFormationType = view.findViewById(R.id.dialog_degree_spinner_formation_type);

        InitiateNumberPicker();
    }

    /**
     * Allows years from 1920 up to the current calendar year and starts on the current year;
     * setDefaultData may then set a stored year.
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
     * Acts only in edit mode. A year of 0 counts as unset and leaves the current year. Stored ids
     * are looked up in the lists, and indexOf serves as the spinner position because the same
     * lists back the adapters.
     */
    public void setDefaultData() {
        if (degree != null) {
            if (degree.getCity() != null) {
                editTown.setText(degree.getCity());
            }
            if (degree.getYear() != 0) {
                pickerYear.setValue(degree.getYear());
            }
            if (degree.getFormationName() != null) {
                editFormationName.setText(degree.getFormationName());
            }

            // Set the formation type
            if (spinnerFormationType.getAdapter() != null) {
                // Get the item in the spinner
                EoliaListContainerItem item =
                        CandidateDataManager.getItemFromEoliaContainerWithId(degree.getFormationType(), formationTypes);
                // Set the choice
                if (item != null) {
                    spinnerFormationType.setSelection(formationTypes.indexOf(item));
                    // Set the list name item
                    EoliaSubListItem itemsSchoolName =
                            CandidateDataManager.getItemFromEoliaSubListWithId(degree.getSchoolName(), item.getList());
                    // A free-text school name wins over the one found by id: otherSchoolName "X"
                    // with schoolName -1 shows "X".
                    if (degree.getOtherSchoolName() != null && !degree.getOtherSchoolName().isEmpty()) {
                        editSchoolName.setText(degree.getOtherSchoolName());
                    } else if (itemsSchoolName != null) {
                        editSchoolName.setText(itemsSchoolName.getTitle());
                    }
                }
            }

            // Set the study level
            if (spinnerStudyLevel.getAdapter() != null) {
                // Get the item in the spinner
                EoliaListItem item =
                        CandidateDataManager.getItemFromEoliaListWithId(degree.getStudyLevel(), studyLevels);
                // Set the choice
                if (item != null) {
                    spinnerStudyLevel.setSelection(studyLevels.indexOf(item));
                }
            }
        }
    }

    /**
     * Edit mode updates degree and sends it. In add mode the new degree is appended to the cursus
     * and the list sorted before the request, and the newDegree null check stops a second click
     * from adding it twice. With neither field set nothing happens.
     */
    public void validate() {

        if (degree != null) {
            setDegree(degree);
            client.insertOrUpdateDegree(getActivity(), degree, this);
        } else if (cursus != null && newDegree == null) {
            newDegree = new Degree();
            setDegree(newDegree);
            cursus.getDegrees().add(newDegree);
            Collections.sort(cursus.getDegrees());
            client.insertOrUpdateDegree(getActivity(), newDegree, this);
        }
    }

    /**
     * Copies the form into the given degree; the spinner values are written only when their
     * adapters exist.
     */
    private void setDegree(Degree newDegree) {
        // Set the formation type
        if (spinnerFormationType.getAdapter() != null) {
            newDegree.setFormationType(((EoliaListContainerItem)spinnerFormationType.getSelectedItem()).getId());
        }

        // Set the study level
        if (spinnerStudyLevel.getAdapter() != null) {
            newDegree.setStudyLevel(((EoliaListItem)spinnerStudyLevel.getSelectedItem()).getId());
        }

        //Set the name of the school
        // Get the id of the object
        Integer itemSchool =
                CandidateDataManager.getIdFromEoliaContainerWithLabel(editSchoolName.getText().toString(),
                        ((EoliaListContainerItem)spinnerFormationType.getSelectedItem()).getList());

        // If the item is not in the list the name give is either a new one either invalid and than other school name is filled with it
        if (itemSchool != null) {
            newDegree.setSchoolName(itemSchool);
            newDegree.setOtherSchoolName(null);
        } else {
            newDegree.setSchoolName(-1);
            newDegree.setOtherSchoolName(editSchoolName.getText().toString());
        }

        newDegree.setFormationName(editFormationName.getText().toString());
        newDegree.setCity(editTown.getText().toString());
        newDegree.setYear(pickerYear.getValue());
    }

    /**
     * Flags the sent object as failed for the caller to show; in add mode the new degree stays in
     * the cursus list.
     */
    @Override
    public <T> void onModifyFailure(Context context, T objectModified) {
        this.dismiss();

        if (objectModified instanceof Degree) {
            ((Degree)objectModified).setFailed(true);
        }

        listener.dialogDismissed();
    }

    /**
     * Only a newly created degree takes the returned id; an edited degree keeps its own.
     */
    @Override
    public void onSuccess(Integer id) {
        if (newDegree != null) {
            newDegree.setId(id);
        }
        this.dismiss();
        listener.dialogDismissed();
    }
}
