/*
 * Builds and saves the desired-position part of a candidate form: application origin, work family
 * and title, desired remuneration, availability with an optional exact date, and geographic
 * mobility. Creating the view, or a configuration change, inflates the layout into a wrapping
 * FrameLayout and asks HttpRestClient for five lists. Each success or failure callback stores its
 * list and calls initializeScreenIfAllEoliaListSet, which builds the form once all five are
 * present. Building puts a placeholder item at the head of each list, turns the candidate's saved
 * ids into spinner positions, and only then attaches listeners. From then on each user change
 * rebuilds the whole candidate in setApplicationCandidate and hands it to CandidateDataManager,
 * which onPause also does.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.EoliaContainerArrayAdapter;
import com.torsafen.adapter.EoliaListArrayAdapter;
import com.torsafen.adapter.EoliaSubListArrayAdapter;
import com.torsafen.beans.candidate.ApplicationCandidate;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.beans.candidate.EoliaSubListItem;
import com.torsafen.callback.EoliaApplicationOriginsCallback;
import com.torsafen.callback.EoliaAvailabilityListCallback;
import com.torsafen.callback.EoliaDesiredRemunerationCallback;
import com.torsafen.callback.EoliaGeographicMobilitiesCallback;
import com.torsafen.callback.EoliaWorkFamillyCallback;
import com.torsafen.dialog.GeographicMobilityDialog;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.GlobalVariables;
import com.torsafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for the two text fields and the five list callbacks, and it is
 * passed to the geographic mobility dialog as the dismiss listener, so the screen state lives in
 * the fields below and is shared by all of these callbacks.
 */
public class DesiredPositionFragment extends Fragment implements TextWatcher, View.OnClickListener,
        EoliaApplicationOriginsCallback, EoliaWorkFamillyCallback, EoliaDesiredRemunerationCallback, EoliaAvailabilityListCallback, EoliaGeographicMobilitiesCallback,
        IDialogDismissListener {

    /**
     * Bundle key under which the caller stores the ApplicationCandidate parcelable that onCreate
     * reads.
     */
    public static final String ARG_DESIRED_POSITION = "desired_position";
    private static final String TAG = DesiredPositionFragment.class.getSimpleName();
    /**
     * Created in setDateTimeField when the form is built, so it is null until all five lists have
     * arrived; onDateSet uses it to write picked dates into the exact-date field.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Picker for the exact availability date; initializeViews moves it to the stored date so that
     * reopening it starts there.
     */
    private DatePickerDialog accurateDatePickerDialog;
    private DatePickerDialog availabilityDatePickerDialog;
    private TextInputLayout editCooptationTIL;
    private EditText editCooptation;
    private TextInputLayout editAccurateDateTIL;
    private EditText editAccurateDate;
    private TextInputLayout editRemunerationPrecisionTIL;
    private EditText editRemunerationPrecision;
    private Spinner spinnerApplicationOrigin;
    private Spinner spinnerWorkFamilly;
    private Spinner spinnerPositionTitle;
    private LinearLayout layoutPositionName;
    private Spinner spinnerDesiredRemuneration;
    private Spinner spinnerAvailability;
    private TextView txtGeographicMobilityList;
    /**
     * Read in onCreateView; showPositionNameSpinner uses it to choose between INVISIBLE and GONE
     * for an empty title row.
     */
    private boolean isTablet;
    private boolean initializationDepartment = true;
    /**
     * Each flag below is true until its spinner's first onItemSelected call, which Android
     * delivers for the initial selection after the listener is attached. Skipping that call keeps
     * restored values from being saved back as edits and, for the work family, keeps the restored
     * title from being reset.
     */
    private boolean initializationPosition = true;
    private boolean initializationOrigins = true;
    private boolean initializationAvailability = true;
    private boolean initializingDepartment = true;
    private boolean initializingPosition = true;
    private boolean initializingRemuneration = true;
    private View rootView;
    private HttpRestClient client;
    /**
     * Candidate read from the arguments and edited in place by every save; null when the fragment
     * received no arguments.
     */
    private ApplicationCandidate applicationCandidate;
    /**
     * The five lists below stay null until their callback answers.
     * initializeScreenIfAllEoliaListSet waits for all of them, and onConfigurationChanged nulls
     * them again so that a rebuild waits for fresh answers.
     */
    private List<EoliaListItem> applicationOrigins;
    private List<EoliaListContainerItem> workFamilly;
    private List<EoliaListItem> desiredRemunerations;
    private List<EoliaListItem> availabilityList;
    private List<EoliaListContainerItem> geographicMobilities;
    private Button butGeographicMobility;
    /**
     * Placeholder items, one per item type, put at position 0 of the lists and compared with
     * equals in setApplicationCandidate to mean no choice. They are created anew on each build of
     * the form.
     */
    private EoliaListItem defaultValueSpinner;
    private EoliaSubListItem defaultValueSpinnersubListItem;
    private EoliaListContainerItem defaultValueSpinnerContainerItem;

    /**
     * Sets no arguments, so a fragment made here has no candidate and saves nothing unless the
     * caller adds ARG_DESIRED_POSITION itself.
     */
    public static DesiredPositionFragment newInstance() {
        DesiredPositionFragment fragment = new DesiredPositionFragment();
        return fragment;
    }

    public DesiredPositionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag comes from a boolean resource, so the layout qualifiers decide which devices
        // count as tablets.
        isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        // The layout goes into a bare FrameLayout so that a configuration change can swap its
        // content in place through getView().
        FrameLayout frameLayout = new FrameLayout(getActivity());
        populateViewForOrientation(inflater, frameLayout);
        return frameLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Rebuild the layout
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The rebuild refetches all lists through getInfos. The form reappears only when the
        // callbacks return, so nothing here may assume the old views still exist. The old lists
        // are dropped, so that the last answer alone builds the new form, and the new spinners
        // skip their first selection as the first ones did.
        applicationOrigins = null;
        workFamilly = null;
        desiredRemunerations = null;
        availabilityList = null;
        geographicMobilities = null;
        initializationPosition = true;
        initializationOrigins = true;
        initializationAvailability = true;
        initializingPosition = true;
        initializingRemuneration = true;
        // getView() returns the FrameLayout from onCreateView, so the new layout replaces the old
        // one inside the same container.
        populateViewForOrientation(inflater, (ViewGroup) getView());
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Clears the old form first. inflate with a root attaches the layout to viewGroup and
        // returns viewGroup itself, so rootView is the container and later findViewById calls
        // search inside it.
        viewGroup.removeAllViewsInLayout();
        rootView = inflater.inflate(R.layout.fragment_desired_position, viewGroup);
        // Starts the five requests whose callbacks build the form; until the last one answers the
        // layout is shown without data or listeners.
        getInfos();
    }

    /**
     * Runs after every list callback and proceeds only once origins, remunerations, work families,
     * availabilities and geographic mobilities are all non-null. The last of those five to arrive
     * builds the screen.
     */
    private void initializeScreenIfAllEoliaListSet() {
        if (applicationOrigins != null && desiredRemunerations != null && workFamilly != null && availabilityList != null && geographicMobilities != null) {
            // The order matters: views are looked up before anything uses them, values are
            // restored before listeners exist so restoring is not saved as editing, and the
            // read-only lock comes last so it applies to the finished form.
            inflateViews(rootView);
            setDateTimeField();
            initializeViews();
            initializeListeners();
            disableViewsIfCandidateFileReadOnly();
        }
    }

    private void disableViewsIfCandidateFileReadOnly() {
        // In read-only mode every input is disabled; restored values stay visible, only editing is
        // blocked.
        if (GlobalVariables.getInstance().isCandidateFilereadOnly()) {
            editCooptation.setEnabled(false);
            editRemunerationPrecision.setEnabled(false);
            spinnerApplicationOrigin.setEnabled(false);
            spinnerWorkFamilly.setEnabled(false);
            spinnerPositionTitle.setEnabled(false);
            spinnerDesiredRemuneration.setEnabled(false);
            butGeographicMobility.setEnabled(false);
            layoutPositionName.setEnabled(false);
            spinnerAvailability.setEnabled(false);
            editAccurateDate.setEnabled(false);
        }
    }

    private void setDateTimeField() {
        // The display pattern comes from a string resource and uses French locale rules; the
        // candidate stores the date in RFC 3339 form, and Utils converts between the two.
        dateFormatter = new SimpleDateFormat(getActivity().getString(R.string.common_simple_date_format), Locale.FRANCE);
        // The picker opens on today until initializeViews moves it to a stored date.
        Calendar newCalendar = Calendar.getInstance();
        accurateDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // newDate starts at the current moment and only year, month and day are replaced;
                // monthOfYear is zero-based like Calendar.MONTH, so it passes straight through.
                newDate.set(year, monthOfYear, dayOfMonth);
                editAccurateDate.setText(dateFormatter.format(newDate.getTime()));
                // The date field has no text watcher, so the candidate is saved here explicitly.
                setApplicationCandidate();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum sits one second before now, so today stays pickable while earlier days are
        // blocked.
        accurateDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    }

    private void initializeListeners() {
        // Choosing a family rebuilds the title spinner from that family's sub-list, resets it to
        // its placeholder and saves. The first call is skipped because initializeViews already
        // built the title spinner for the restored family, and rebuilding here would discard the
        // restored title.
        spinnerWorkFamilly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!initializationPosition) {
                    showPositionNameSpinner();
                    setApplicationCandidate();
                }
                initializationPosition = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                showPositionNameSpinner();
            }
        });

        butGeographicMobility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are created if null so the dialog always receives lists to work with.
                // dialogDismissed refreshes the summary text afterwards. Without a candidate (no
                // arguments) there is nothing to keep the choice in.
                if (applicationCandidate == null) {
                    return;
                }
                if (applicationCandidate.getGeographicMobilityRegion() == null) {
                    applicationCandidate.setGeographicMobilityRegion(new ArrayList<Integer>());
                }
                if (applicationCandidate.getGeographicMobilityDepartement() == null) {
                    applicationCandidate.setGeographicMobilityDepartement(new ArrayList<Integer>());
                }
                GeographicMobilityDialog dialog = GeographicMobilityDialog.newInstance(geographicMobilities, applicationCandidate.getGeographicMobilityRegion(), applicationCandidate.getGeographicMobilityDepartement(), DesiredPositionFragment.this);
                // The dialog works on the candidate's two id lists; dialogDismissed then redraws
                // the summary.
                dialog.show(getActivity().getSupportFragmentManager(), "geographic dialog");
            }
        });

        spinnerApplicationOrigin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!initializationOrigins) {
                    // Id 7 is the one origin that shows the cooptation name field. Any other
                    // origin clears it, and clearing fires the text watcher, which saves on its
                    // own before the save below.
                    if (((EoliaListItem) spinnerApplicationOrigin.getSelectedItem()).getId() == 7) {
                        editCooptation.setVisibility(View.VISIBLE);
                    } else {
                        editCooptation.setText("");
                        editCooptation.setVisibility(View.GONE);
                    }
                    setApplicationCandidate();
                }
                initializationOrigins = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerAvailability.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!initializationAvailability) {
                    // showAccurateDate clears the date field when the new availability is not id
                    // 8, so the save that follows stores the cleared date.
                    showAccurateDate();
                    setApplicationCandidate();
                }
                initializationAvailability = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerPositionTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Title changes are saved directly; the first call, made for the restored or
                // placeholder selection, is skipped.
                if (!initializingPosition) {
                    setApplicationCandidate();
                }
                initializingPosition = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerDesiredRemuneration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same first-call skip as the other spinners; every later pick saves the whole
                // candidate.
                if (!initializingRemuneration) {
                    setApplicationCandidate();
                }
                initializingRemuneration = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        editAccurateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accurateDatePickerDialog.show();
            }
        });

    }

    /**
     * Returns true when the selected availability has id 8, after showing the date field;
     * otherwise the field is cleared and hidden. The spinner must have a selected item, because
     * the cast and getId run on it directly.
     */
    private boolean showAccurateDate() {
        boolean show = false;
        if (((EoliaListItem) spinnerAvailability.getSelectedItem()).getId() == 8) {
            editAccurateDate.setVisibility(View.VISIBLE);
            show = true;
        } else {
            editAccurateDate.setText("");
            editAccurateDate.setVisibility(View.GONE);
        }
        return show;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the candidate stays null. The form is still built, but nothing is
            // restored or saved.
            applicationCandidate = getArguments().getParcelable(DesiredPositionFragment.ARG_DESIRED_POSITION);
        }
    }

    private void getInfos() {
        // Five independent requests; each callback retries the build, so whichever answer arrives
        // last builds the form.
        client = HttpRestClient.getInstance(getActivity());
        client.getApplicationOrigins(this, getActivity());
        client.getWorkFamilly(this, getActivity());
        client.getDesiredRemunerations(this, getActivity());
        client.getAvailabilityList(this, getActivity());
        client.getGeographicMobilities(this, getActivity());
    }

    private void initializeViews() {
        //initialize the spinners
        initializeSpinners();
        // initializes the already select values
        if (applicationCandidate != null) {
            if (applicationCandidate.getOriginType() != null) {
                // Saved ids are mapped to list items and then to positions. Because the
                // placeholder already sits at index 0, indexOf matches adapter positions: origins
                // [A id 3, B id 7] become [placeholder, A, B], and a saved origin 7 selects
                // position 2. An id missing from the list leaves the placeholder selected.
                EoliaListItem itemOrigins = CandidateDataManager.getItemFromEoliaListWithId(applicationCandidate.getOriginType(), applicationOrigins);
                if (itemOrigins != null) {
                    spinnerApplicationOrigin.setSelection(applicationOrigins.indexOf(itemOrigins));
                }
            }
            // Checked after the restore so the cooptation field appears only when the restored
            // origin is id 7; its text is set before the watcher is attached, so restoring it does
            // not save.
            if (spinnerApplicationOrigin.getSelectedItem() != null && ((EoliaListItem) spinnerApplicationOrigin.getSelectedItem()).getId() == 7) {
                editCooptation.setVisibility(View.VISIBLE);
                editCooptation.setText(applicationCandidate.getCooptationName());
            }

            if (applicationCandidate.getDesiredRemuneration() != null) {
                EoliaListItem itemRemuneration = CandidateDataManager.getItemFromEoliaListWithId(applicationCandidate.getDesiredRemuneration(), desiredRemunerations);
                if (itemRemuneration != null) {
                    spinnerDesiredRemuneration.setSelection(desiredRemunerations.indexOf(itemRemuneration));
                }
            }

            if (applicationCandidate.getWorkFamily() != null) {
                EoliaListContainerItem itemWorkFamilly = CandidateDataManager.getItemFromEoliaContainerWithId(applicationCandidate.getWorkFamily(), workFamilly);
                if (itemWorkFamilly != null) {
                    spinnerWorkFamilly.setSelection(workFamilly.indexOf(itemWorkFamilly));
                    // Called directly because the work family listener skips its first call; the
                    // title spinner must be filled before the saved title is looked up in it.
                    showPositionNameSpinner();
                }
            }

            // The title is looked up in the restored family's own sub-list, which
            // showPositionNameSpinner has just prefixed with its placeholder, so indexOf again
            // matches spinner positions.
            if (applicationCandidate.getDesiredTitle() != null && applicationCandidate.getWorkFamily() != null) {
                EoliaListContainerItem value = CandidateDataManager.getItemFromEoliaContainerWithId(applicationCandidate.getWorkFamily(), workFamilly);
                if (value != null) {
                    EoliaSubListItem itemDesiredTitle = CandidateDataManager.getItemFromEoliaSubListWithId(applicationCandidate.getDesiredTitle(), value.getList());
                    if (itemDesiredTitle != null) {
                        spinnerPositionTitle.setSelection(value.getList().indexOf(itemDesiredTitle));
                    }
                }
            }
            editRemunerationPrecision.setText(applicationCandidate.getAdditionalDetails());

            if (applicationCandidate.getAvailableDate() != null) {
                EoliaListItem itemAvailability = CandidateDataManager.getItemFromEoliaListWithId(applicationCandidate.getAvailableDate(), availabilityList);
                if (itemAvailability != null) {
                    spinnerAvailability.setSelection(availabilityList.indexOf(itemAvailability));
                }
            }

            // Runs whenever an availability is selected, so the date field's visibility matches
            // the restored choice; the date text and picker are restored only when the field ends
            // up shown and the stored date converts.
            if (spinnerAvailability.getSelectedItem() != null) {
                boolean accurateDateShowing = showAccurateDate();
                if (accurateDateShowing && applicationCandidate.getAccurateAvailableDate() != null) {
                    String simpleDate = Utils.fromRFC3339StringToSimpleDateString(applicationCandidate.getAccurateAvailableDate(), getActivity());
                    if (simpleDate != null) {
                        editAccurateDate.setText(simpleDate);
                        Date accurateDate = Utils.fromRFC3339StringToDate(applicationCandidate.getAccurateAvailableDate());
                        if (accurateDate != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(accurateDate);
                            // Moves the picker to the stored date, so reopening it does not start
                            // on today.
                            accurateDatePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        }
                    }
                }
            }
            // Draws the mobility summary from the restored candidate; without a candidate the
            // summary text is left as inflated.
            showGeographicMobilityList();
        }
        // Both text fields share this fragment as their watcher, so a keystroke in either one
        // saves the whole candidate.
        editRemunerationPrecision.addTextChangedListener(this);
        editCooptation.addTextChangedListener(this);


    }

    /**
     * Prefixes each fetched list with a placeholder and binds it to its spinner. The lists are
     * changed in place, so each build needs fresh list objects; a second build on the same lists
     * would stack a second placeholder, which is why onConfigurationChanged nulls them first.
     */
    private void initializeSpinners() {

        //initialize default value for spinners
        defaultValueSpinner = new EoliaListItem();
        // All three placeholders show the same default label.
        defaultValueSpinner.setLabel(getActivity().getString(R.string.common_default_selection));
        defaultValueSpinnerContainerItem = new EoliaListContainerItem();
        defaultValueSpinnerContainerItem.setName(getActivity().getString(R.string.common_default_selection));
        defaultValueSpinnersubListItem = new EoliaSubListItem();
        defaultValueSpinnersubListItem.setTitle(getActivity().getString(R.string.common_default_selection));

        // initialize the spinners
        if (applicationOrigins != null) {
            // One defaultValueSpinner instance heads three lists, so equals against it detects no
            // choice in each of them.
            applicationOrigins.add(0, defaultValueSpinner);
            EoliaListArrayAdapter applicationOriginAdapter = new EoliaListArrayAdapter(getActivity(), applicationOrigins);
            applicationOriginAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerApplicationOrigin.setAdapter(applicationOriginAdapter);
        }

        if (availabilityList != null) {
            availabilityList.add(0, defaultValueSpinner);
            EoliaListArrayAdapter availabilityAdapter = new EoliaListArrayAdapter(getActivity(), availabilityList);
            availabilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAvailability.setAdapter(availabilityAdapter);
        }

        // The title spinner gets no adapter here; showPositionNameSpinner binds it once a family
        // is chosen or restored.
        if (workFamilly != null) {
            workFamilly.add(0, defaultValueSpinnerContainerItem);
            EoliaContainerArrayAdapter workFamillyAdapter = new EoliaContainerArrayAdapter(getActivity(), workFamilly);
            workFamillyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerWorkFamilly.setAdapter(workFamillyAdapter);
            // getPosition finds the placeholder at 0, so the family spinner starts with no family
            // chosen.
            spinnerWorkFamilly.setSelection(workFamillyAdapter.getPosition(defaultValueSpinnerContainerItem));
        }

        if (desiredRemunerations != null) {
            desiredRemunerations.add(0, defaultValueSpinner);
            EoliaListArrayAdapter desiredRemunerationAdapter = new EoliaListArrayAdapter(getActivity(), desiredRemunerations);
            desiredRemunerationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDesiredRemuneration.setAdapter(desiredRemunerationAdapter);
        }

    }

    /**
     * Rebinds the title spinner to the selected family's sub-list, adding the placeholder once at
     * its head and selecting it. The contains check matters because the same sub-list object is
     * reused each time the family is picked: titles [X, Y] become [placeholder, X, Y] the first
     * time and stay that way afterwards.
     */
    private void showPositionNameSpinner() {
        List<EoliaSubListItem> values = ((EoliaListContainerItem) spinnerWorkFamilly.getSelectedItem()).getList();
        if (values != null && values.size() > 0) {
            if (!values.contains(defaultValueSpinnersubListItem)) {
                values.add(0, defaultValueSpinnersubListItem);
            }
            EoliaSubListArrayAdapter positionNameAdapter = new EoliaSubListArrayAdapter(getActivity(), values);
            positionNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPositionTitle.setAdapter(positionNameAdapter);
            spinnerPositionTitle.setSelection(values.indexOf(defaultValueSpinnersubListItem));
            layoutPositionName.setVisibility(View.VISIBLE);
        } else {
            // Tablets keep the empty slot with INVISIBLE so the layout does not shift. Phones
            // collapse it with GONE. An empty or null sub-list, including the placeholder
            // family's, takes this path; the previous family's titles go, so none is saved.
            spinnerPositionTitle.setAdapter(null);
            if (isTablet) {
                layoutPositionName.setVisibility(View.INVISIBLE);
            } else {
                layoutPositionName.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Looks up every input inside the given root. It must run before anything touches these
     * fields, and again after each re-inflation, because the old references point to views that
     * have been removed.
     */
    private void inflateViews(View view) {
        editCooptationTIL = (TextInputLayout) view.findViewById(R.id.fragment_desired_position_cooptTIL);
        editCooptation = (EditText) view.findViewById(R.id.fragment_desired_position_coopt);
        editAccurateDateTIL = (TextInputLayout) view.findViewById(R.id.fragment_desired_position_accurateDateTIL);
        editAccurateDate = (EditText) view.findViewById(R.id.fragment_desired_position_accurateDate);
        editRemunerationPrecisionTIL = (TextInputLayout) view.findViewById(R.id.fragment_desired_position_remuneration_precisionTIL);
        editRemunerationPrecision = (EditText) view.findViewById(R.id.fragment_desired_position_remuneration_precision);
        spinnerApplicationOrigin = (Spinner) view.findViewById(R.id.fragment_desired_position_origin);
        spinnerWorkFamilly = (Spinner) view.findViewById(R.id.fragment_desired_position_work_familly);
        spinnerPositionTitle = (Spinner) view.findViewById(R.id.fragment_desired_position_position_name);
        spinnerDesiredRemuneration = (Spinner) view.findViewById(R.id.fragment_desired_position_desired_remuneration);
        butGeographicMobility = (Button) view.findViewById(R.id.fragment_desired_position_geographic_mobility);
        layoutPositionName = (LinearLayout) view.findViewById(R.id.fragment_desired_position_layout_position_name);
        spinnerAvailability = (Spinner) view.findViewById(R.id.fragment_desired_position_availability);
        txtGeographicMobilityList = (TextView) view.findViewById(R.id.fragment_desired_position_geographic_mobility_list);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the candidate when the fragment leaves the foreground. dialogDismissed only
        // redraws the summary, so from this class geographic choices reach CandidateDataManager
        // here or with the next edit.
        if (applicationCandidate != null) {
            CandidateDataManager.setApplicationCandidate(applicationCandidate, getActivity());
        }
    }


    /**
     * Rebuilds every field of the candidate from the current view state and persists it. Without
     * a candidate (no arguments) there is nothing to write into, and nothing is saved. Callers
     * must ensure every spinner has an adapter. The title spinner may have none and is checked
     * separately.
     */
    private void setApplicationCandidate() {
        if (applicationCandidate == null) {
            return;
        }
        // Each spinner maps to the selected item's id, or to null when its placeholder is
        // selected; equals against the placeholder instance decides which.
        if (!spinnerApplicationOrigin.getSelectedItem().equals(defaultValueSpinner)) {
            applicationCandidate.setOriginType(((EoliaListItem) spinnerApplicationOrigin.getSelectedItem()).getId());
        } else {
            applicationCandidate.setOriginType(null);
        }
        applicationCandidate.setCooptationName(editCooptation.getText().toString());
        // The displayed date is converted back to RFC 3339; when the conversion gives null, an
        // empty string is stored in place of null.
        String accurateDate = Utils.fromSimpleDateStringToRFC3339String(editAccurateDate.getText().toString(), getActivity());
        if (accurateDate != null) {
            applicationCandidate.setAccurateAvailableDate(accurateDate);
        } else {
            applicationCandidate.setAccurateAvailableDate("");
        }
        if (!spinnerWorkFamilly.getSelectedItem().equals(defaultValueSpinnerContainerItem)) {
            applicationCandidate.setWorkFamily(((EoliaListContainerItem) spinnerWorkFamilly.getSelectedItem()).getId());
        } else {
            applicationCandidate.setWorkFamily(null);
        }
        // The adapter check must come first, because with no adapter there is no selected item to
        // compare.
        if (spinnerPositionTitle.getAdapter()!=null && !spinnerPositionTitle.getSelectedItem().equals(defaultValueSpinnersubListItem)) {
            applicationCandidate.setDesiredTitle(((EoliaSubListItem) spinnerPositionTitle.getSelectedItem()).getId());
        } else {
            applicationCandidate.setDesiredTitle(null);
        }
        if (!spinnerDesiredRemuneration.getSelectedItem().equals(defaultValueSpinner)) {
            applicationCandidate.setDesiredRemuneration(((EoliaListItem) spinnerDesiredRemuneration.getSelectedItem()).getId());
        } else {
            applicationCandidate.setDesiredRemuneration(null);
        }
        applicationCandidate.setAdditionalDetails(editRemunerationPrecision.getText().toString());
        if (!spinnerAvailability.getSelectedItem().equals(defaultValueSpinner)) {
            applicationCandidate.setAvailableDate(((EoliaListItem) spinnerAvailability.getSelectedItem()).getId());
        } else {
            applicationCandidate.setAvailableDate(null);
        }

        CandidateDataManager.setApplicationCandidate(applicationCandidate, getActivity());
    }

    /**
     * Builds the mobility summary from the candidate's region ids. A region with only some of its
     * departments selected is shown as the titles of those departments; a region with none or all
     * of them selected is shown by its name. For example, region R with departments a, b, c adds "
     * a ;" when only a is chosen, and " R ;" when all three are. Region ids not found in
     * geographicMobilities are skipped.
     */
    public void showGeographicMobilityList() {
        StringBuilder stringBuilderMobility = new StringBuilder();
        if (applicationCandidate != null && applicationCandidate.getGeographicMobilityRegion() != null && geographicMobilities != null) {
            StringBuilder stringBuilderDepartment;
            int selectdDepartmentOfThisRegions;
            for (Integer id : applicationCandidate.getGeographicMobilityRegion()) {
                EoliaListContainerItem itemRegion = CandidateDataManager.getItemFromEoliaContainerWithId(id, geographicMobilities);
                if (itemRegion != null) {
                    stringBuilderDepartment = new StringBuilder();
                    selectdDepartmentOfThisRegions = 0;
                    for (EoliaSubListItem itemDepartment : itemRegion.getList()) {
                        if (applicationCandidate.getGeographicMobilityDepartement().contains(itemDepartment.getId())) {
                            selectdDepartmentOfThisRegions++;
                            stringBuilderDepartment.append(String.format(" %s ;", itemDepartment.getTitle()));
                        }
                    }
                    if (selectdDepartmentOfThisRegions > 0 && selectdDepartmentOfThisRegions < itemRegion.getList().size()) {
                        stringBuilderMobility.append(String.format(" %s ", stringBuilderDepartment.toString()));
                    } else {
                        stringBuilderMobility.append(String.format(" %s ;", itemRegion.getName()));
                    }
                }
            }
            // The text changes only when the candidate, its region list and the mobility data are
            // all present; otherwise the previous summary stays.
            txtGeographicMobilityList.setText(stringBuilderMobility.toString());
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change saves the whole candidate; the watchers are attached after the fields are
        // filled, so none comes from restoring them.
        setApplicationCandidate();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        if (availabilityDatePickerDialog != null) {
            availabilityDatePickerDialog.show();
        }
    }

    @Override
    public void onSuccessApplicationOrigins(List<EoliaListItem> data) {
        // An answer that comes after the user has left the screen has nothing left to show.
        if (!isAdded()) return;
        // Each success callback keeps the fresh list, hands it to CandidateDataManager and retries
        // the build; the matching failure callback takes the list CandidateDataManager returns
        // instead.
        applicationOrigins = data;
        CandidateDataManager.setApplicationOrigins(data, getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void onFailureApplicationOrigins() {
        if (!isAdded()) return;
        // The form is built only if this returned list is non-null, since
        // initializeScreenIfAllEoliaListSet requires all five lists.
        applicationOrigins = CandidateDataManager.getApplicationOrigins(getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void onSuccessWorkFamilly(List<EoliaListContainerItem> data) {
        if (!isAdded()) return;
        workFamilly = data;
        CandidateDataManager.setWorkFamilly(data, getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void onFailureWorkFamilly() {
        if (!isAdded()) return;
        // Same fallback as for origins: a null from CandidateDataManager keeps the form from being
        // built.
        workFamilly = CandidateDataManager.getWorkFamilly(getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void onSuccessDesiredRemuneration(List<EoliaListItem> data) {
        if (!isAdded()) return;
        desiredRemunerations = data;
        CandidateDataManager.setDesiredRemunerations(data, getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void onFailureDesiredRemuneration() {
        if (!isAdded()) return;
        // Same fallback; the remuneration spinner needs this list before any save can run.
        desiredRemunerations = CandidateDataManager.getDesiredRemunerations(getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void onSuccessAvailabilityList(List<EoliaListItem> data) {
        if (!isAdded()) return;
        availabilityList = data;
        CandidateDataManager.setAvailabilityList(data, getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void onFailureAvailabilityList() {
        if (!isAdded()) return;
        // Same fallback; availability restoring and the exact-date field depend on this list.
        availabilityList = CandidateDataManager.getAvailabilityList(getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void onSuccessGeographicMobilities(List<EoliaListContainerItem> data) {
        if (!isAdded()) return;
        geographicMobilities = data;
        CandidateDataManager.setGeographicMobilities(data, getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void onFailureGeographicMobilities() {
        if (!isAdded()) return;
        // Same fallback; the mobility dialog and the summary both read from this list.
        geographicMobilities = CandidateDataManager.getGeographicMobilities(getActivity());
        initializeScreenIfAllEoliaListSet();
    }

    @Override
    public void dialogDismissed() {
        // Redraws the summary from the candidate's region and department lists once the dialog
        // closes.
        showGeographicMobilityList();
    }

}
