/*
 * Shows and edits a candidate's current position: a job title, fixed and variable pay, perks and a
 * years-of-experience spinner, all read from the ApplicationCandidate passed in the arguments. The
 * form is built only after the experience-year list comes back from HttpRestClient, or from the
 * copy CandidateDataManager stored when the request fails. From then on, each text change and each
 * spinner selection after the first copies the whole form back into the candidate and stores it.
 * onPause stores it again. On a configuration change the layout is inflated again into the same
 * FrameLayout, and the list is requested again.
 */
package com.torsafen.fragment;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.torsafen.R;
import com.torsafen.adapter.EoliaListArrayAdapter;
import com.torsafen.beans.candidate.ApplicationCandidate;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.EoliaExperiencesYearCallback;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.GlobalVariables;

import java.util.List;

/**
 * The fragment is its own text watcher, spinner listener and network callback, so every field and
 * the list request report back to this one object.
 */
public class CurrentPositionFragment extends Fragment implements TextWatcher, AdapterView.OnItemSelectedListener,
        EoliaExperiencesYearCallback {

    public static final String ARG_CURRENT_POSITION = "current_position";

    private View rootView;

    private Spinner spinnerExpYear;
    /**
     * A placeholder that is not from the server. setApplicationCandidate compares the selected
     * item with it by equals to tell "no choice" from a real year.
     */
    private EoliaListItem defaultValueSpinner;

    private EditText editTitle;
    private TextInputLayout editTitleTIL;

    private EditText editCurrentRemuneration;
    private TextInputLayout editCurrentRemunerationTIL;

    private EditText editVariableRemuneration;
    private TextInputLayout editVariableRemunerationTIL;

    private EditText editAdvantages;
    private TextInputLayout editAdvantagesTIL;

    private ApplicationCandidate applicationCandidate;

    /**
     * Stays null until one of the two experience-year callbacks sets it.
     */
    private List<EoliaListItem> experienceYearList;

    /**
     * Starts true so that the spinner's first selection callback, which follows attaching the
     * listener, is skipped. Showing the stored year therefore does not write the form back.
     */
    private boolean initialization = true;
    private HttpRestClient client;

    public static CurrentPositionFragment newInstance() {


        return new CurrentPositionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            applicationCandidate = getArguments().getParcelable(ARG_CURRENT_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare FrameLayout wraps the real layout, so onConfigurationChanged can empty it through
        // getView() and fill it again.
        FrameLayout viewRoot = new FrameLayout(getActivity());

        populateViewForOrientation(inflater, viewRoot);

        return viewRoot;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        populateViewForOrientation(inflater, (ViewGroup) getView());
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // inflate with a root and no attach flag adds the layout to viewGroup and returns
        // viewGroup itself. rootView is therefore the wrapper, and the later findViewById calls
        // search inside it.
        viewGroup.removeAllViewsInLayout();
        rootView = inflater.inflate(R.layout.fragment_current_position, viewGroup);
        getInfos();
    }


    /**
     * Nothing is bound here. The views are found and filled only in onSuccessExperiencesYear or
     * onFailureExperiencesYear.
     */
    private void getInfos() {
        client = HttpRestClient.getInstance(getActivity());
        client.getExperiencesYear(this, getActivity());
    }

    /**
     * Order matters. The views must be found first, and the spinner needs its adapter before
     * initializeViews can select the stored year. Disabling comes last.
     */
    private void initializeScreen() {
        inflateViews(rootView);
        initializeSpinner();
        initializeViews();
        disableViewsIfCandidateFileReadOnly();
    }

    private void disableViewsIfCandidateFileReadOnly() {
        // Read-only files only lose the ability to edit. The listeners added in initializeViews
        // stay attached.
        if(GlobalVariables.getInstance().isCandidateFilereadOnly()){
            editTitle.setEnabled(false);
            editCurrentRemuneration.setEnabled(false);
            editVariableRemuneration.setEnabled(false);
            editAdvantages.setEnabled(false);
            spinnerExpYear.setEnabled(false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (applicationCandidate != null) {
            CandidateDataManager.setApplicationCandidate(applicationCandidate, getActivity());
        }
    }

    private void initializeSpinner() {
        defaultValueSpinner = new EoliaListItem();
        defaultValueSpinner.setLabel(getActivity().getString(R.string.common_default_selection));
        // An empty list, as the stored copy is before any answer, gives no adapter either.
        if (experienceYearList != null && !experienceYearList.isEmpty()) {
            // With the placeholder at index 0 it is the default selection, and every real item
            // moves one position down.
            experienceYearList.add(0, defaultValueSpinner);

            EoliaListArrayAdapter experienceYearAdapter = new EoliaListArrayAdapter(getActivity(), experienceYearList);
            experienceYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerExpYear.setAdapter(experienceYearAdapter);
        }
    }

    private void initializeViews() {
        if (applicationCandidate != null) {
            editTitle.setText(applicationCandidate.getPreviousTitle());
            editCurrentRemuneration.setText(applicationCandidate.getFixedRemuneration());
            editVariableRemuneration.setText(applicationCandidate.getVariableRemuneration());
            editAdvantages.setText(applicationCandidate.getPerks());

            // The stored year is an id. The list is searched for the item with that id, and
            // indexOf gives its position including the placeholder. For example, the third server
            // item ends up at position 3.
            if (applicationCandidate.getExperienceYear() != null) {
                EoliaListItem matchingItem = CandidateDataManager
                        .getItemFromEoliaListWithId(applicationCandidate.getExperienceYear(), experienceYearList);
                if (matchingItem != null) {
                    spinnerExpYear.setSelection(experienceYearList.indexOf(matchingItem));
                }
            }
        }

        // The watchers are added after setText, so filling the fields from the candidate does not
        // trigger a save for each field.
        editTitle.addTextChangedListener(this);
        editCurrentRemuneration.addTextChangedListener(this);
        editVariableRemuneration.addTextChangedListener(this);
        editAdvantages.addTextChangedListener(this);

        spinnerExpYear.setOnItemSelectedListener(this);

    }

    private void inflateViews(View view) {
        editTitleTIL = (TextInputLayout) view
                .findViewById(R.id.fragment_current_position_current_titleTIL);
        editTitle = (EditText) view.findViewById(R.id.fragment_current_position_current_title);

        editCurrentRemunerationTIL = (TextInputLayout) view
                .findViewById(R.id.fragment_current_position_current_remunerationTIL);
        editCurrentRemuneration = (EditText) view.findViewById(R.id.fragment_current_position_current_remuneration);

        editVariableRemunerationTIL = (TextInputLayout) view
                .findViewById(R.id.fragment_current_position_variable_remunerationTIL);
        editVariableRemuneration = (EditText) view
                .findViewById(R.id.fragment_current_position_variable_remuneration);

        editAdvantagesTIL = (TextInputLayout) view
                .findViewById(R.id.fragment_current_position_other_advantagesTIL);
        editAdvantages = (EditText) view.findViewById(R.id.fragment_current_position_other_advantages);

        spinnerExpYear = (Spinner) view.findViewById(R.id.fragment_current_position_exp_year);

    }


    /**
     * Copies all four fields and the spinner every time, so one keystroke in any field rewrites
     * and stores the whole candidate.
     */
    private void setApplicationCandidate() {
        applicationCandidate.setPreviousTitle(editTitle.getText().toString());
        applicationCandidate.setFixedRemuneration(editCurrentRemuneration.getText().toString());
        applicationCandidate.setVariableRemuneration(editVariableRemuneration.getText().toString());
        applicationCandidate.setPerks(editAdvantages.getText().toString());

        // Choosing the placeholder clears the experience year to null instead of storing the
        // placeholder's id. Without the list the spinner has no adapter, and the year stays.
        if (spinnerExpYear.getAdapter() != null) {
            if (!spinnerExpYear.getSelectedItem().equals(defaultValueSpinner)) {
                applicationCandidate.setExperienceYear(((EoliaListItem) spinnerExpYear.getSelectedItem()).getId());
            } else {
                applicationCandidate.setExperienceYear(null);
            }
        }

        // Stored right away, and not only in onPause, so each edit is saved as it happens.
        CandidateDataManager.setApplicationCandidate(applicationCandidate, getActivity());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Called on every change to any of the four fields. afterTextChanged and beforeTextChanged
        // do nothing.
        setApplicationCandidate();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first call after the listener is attached comes from the initial selection, not from
        // the user. From the second call on, each choice is saved.
        if (!initialization) {
            setApplicationCandidate();
        }
        initialization = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onSuccessExperiencesYear(List<EoliaListItem> data) {
        // An answer that comes after the user has left the screen has nothing left to show.
        if (!isAdded()) return;
        // The same list object is later given the placeholder in initializeSpinner.
        experienceYearList = data;
        CandidateDataManager.setExperiencesYear(data, getActivity());
        initializeScreen();
    }

    @Override
    public void onFailureExperiencesYear() {
        if (!isAdded()) return;
        // The stored list may be empty or absent. In that case initializeSpinner sets no adapter,
        // and the experience year is never written.
        experienceYearList = CandidateDataManager.getExperiencesYear(getActivity());
        initializeScreen();
    }
}
