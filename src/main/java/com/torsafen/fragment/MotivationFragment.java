/*
 * Shows the candidate's four free-text motivation answers and keeps them stored. Creating the view
 * requests the motivation from the server. Its success or failure callback sets the object, from
 * the reply or from the copy in CandidateDataManager, and only then binds the fields, fills them
 * and disables them for a read-only file. Every edit copies all four fields back into the object
 * and stores it through CandidateDataManager. onPause hands the object to
 * CandidateDataManager.updateRemoteMotivation.
 */
package com.torsafen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torsafen.R;
import com.torsafen.adapter.LanguagesAdapter;
import com.torsafen.beans.candidate.Motivation;
import com.torsafen.callback.CandidateMotivationCallback;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateMotivationResponseHandler;
import com.torsafen.utils.GlobalVariables;

public class MotivationFragment extends Fragment implements TextWatcher,CandidateMotivationCallback {

    private RecyclerView recyclerView;

    private EditText editKnowingEconocom;
    private EditText editResearchExplanation;
    private EditText editObjectives;
    private EditText editCriteria;
    /**
     * Stays null until the request answers; while it is null, edits are not recorded.
     */
    private Motivation motivation;
    private LanguagesAdapter adapter;
    private View rootView;
    private HttpRestClient client;

    public MotivationFragment() {
        // Required empty public constructor
    }

    public static MotivationFragment newInstance() {
        MotivationFragment fragment = new MotivationFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_motivation, container, false);
        getInfos();
        return rootView;
    }

    private void InitializeViews() {
        // Without a motivation the fields stay empty, but they still get their listeners.
        if(motivation!=null) {
            editKnowingEconocom.setText(motivation.getConnection());
            editResearchExplanation.setText(motivation.getReason());
            editObjectives.setText(motivation.getGoal());
            editCriteria.setText(motivation.getCriterias());
        }

        // Listeners are attached after setText, so filling the fields does not trigger a store.
        editKnowingEconocom.addTextChangedListener(this);
        editResearchExplanation.addTextChangedListener(this);
        editObjectives.addTextChangedListener(this);
        editCriteria.addTextChangedListener(this);
    }

    private void getInfos(){
        client = HttpRestClient.getInstance(getActivity());
        client.getCandidateInfos(getActivity(), "/motivation",new CandidateMotivationResponseHandler(this,getActivity()));

    }
    @Override
    public void onSuccess(Motivation remoteMotivation) {
        motivation=remoteMotivation;
        initializeScreen();
    }

    @Override
    public void onFailure() {
        motivation=CandidateDataManager.getMotivations(getActivity());
        initializeScreen();
    }
    @Override
    public void onPause(){
        super.onPause();
        // Runs on every pause, while edits in between only go through
        // CandidateDataManager.setMotivation.
        CandidateDataManager.updateRemoteMotivation(getActivity(),motivation);
    }
    private void initializeScreen() {
        inflateViews(rootView);
        InitializeViews();
        // This screen takes the read-only flag from GlobalVariables, while LanguageFragment asks
        // CandidateDataManager.
        disableViewsIfCandidateFileReadOnly();
    }
    private void disableViewsIfCandidateFileReadOnly() {
        if(GlobalVariables.getInstance().isCandidateFilereadOnly()){
            editKnowingEconocom.setEnabled(false);
            editResearchExplanation.setEnabled(false);
            editObjectives.setEnabled(false);
            editCriteria.setEnabled(false);
        }
    }
    private void inflateViews(View rootView) {
        editKnowingEconocom = (EditText) rootView.findViewById(R.id.fragment_motivation_knowing_econocom);
        editResearchExplanation = (EditText) rootView.findViewById(R.id.fragment_motivation_why_research);
        editObjectives = (EditText) rootView.findViewById(R.id.fragment_motivation_objective);
        editCriteria = (EditText) rootView.findViewById(R.id.fragment_motivation_choice_criteria);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    /**
     * Copies all four fields on every change, not only the edited one, so the stored object always
     * matches the screen.
     */
    private void setMotivation() {
        if(motivation!=null) {
            motivation.setConnection(editKnowingEconocom.getText().toString());
            motivation.setReason(editResearchExplanation.getText().toString());
            motivation.setGoal(editObjectives.getText().toString());
            motivation.setCriterias(editCriteria.getText().toString());
            CandidateDataManager.setMotivation(motivation,getActivity());
        }
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // One watcher serves all four fields, so an edit in any of them stores the whole
            // motivation.
            setMotivation();
        }
    @Override
    public void afterTextChanged(Editable editable) {

    }

}
