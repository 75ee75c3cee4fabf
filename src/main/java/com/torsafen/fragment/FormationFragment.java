package com.torsafen.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.FormationAdapter;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.beans.candidate.DeletedItem;
import com.torsafen.beans.candidate.Formation;
import com.torsafen.callback.DeleteCandidateCallback;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.dialog.FormationDialog;
import com.torsafen.enums.CandidateListObjectEnum;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.listener.IManageListListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.Collections;

public class FormationFragment extends Fragment implements View.OnClickListener, IManageListListener, IDialogDismissListener, ModifyCandidateCallback, DeleteCandidateCallback {

    private RecyclerView recyclerView;
    private FormationAdapter adapter;
    private View buttonAdd;
    private ImageButton buttonAddTablet;
    private Cursus cursus;
    public static final String ARG_FORMATION = "formations";
    private HttpRestClient client;
    private Formation newFormation;

    public static FormationFragment newInstance() {
        FormationFragment fragment = new FormationFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            cursus = getArguments().getParcelable(ARG_FORMATION);
            // We sort the list of formation if the candidate file contains formations; a file
            // without any gets an empty list, which the screen shows and adds to
            if (cursus.getFormations() != null) {
                Collections.sort(cursus.getFormations());
            } else {
                cursus.setFormations(new ArrayList<Formation>());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_formation, container, false);
        client = HttpRestClient.getInstance(getActivity());
        inflateViews(rootView);

        //Initiates the RecyclerView
        InitiateRecyclerView();

        //Initiates the UI
        refreshUI();

        return rootView;
    }

    //We inflate the ui elements
    private void inflateViews(View rootView){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_formation_recyclerView);
        buttonAdd = rootView.findViewById(R.id.custom_button_add);
        buttonAdd.setOnClickListener(this);
        //Checks if the device is the tablet or smartphone
        if(GlobalVariables.getInstance().isTablet()){
            buttonAddTablet = (ImageButton) rootView.findViewById(R.id.custom_button_add_image);
            TextView textAdd = (TextView) rootView.findViewById(R.id.custom_button_add_text);
            textAdd.setText(getActivity().getString(R.string.fragment_formation_add));
        }
    }

    //Refreshes the UI if data add the button consequently if not
    private void refreshUI(){
        if(cursus.getFormations().size() < 5 && !CandidateDataManager.isCandidateFileReadOnly(getActivity())){
            buttonAdd.setEnabled(true);
            if(GlobalVariables.getInstance().isTablet()){
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(Color.WHITE);
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(new ColorStateList(
                            new int[][]{new int[]{0}},
                            new int[]{ContextCompat.getColor(getActivity(), R.color.blue_cursus)}
                        )
                );
            }
        } else {
            buttonAdd.setEnabled(false);
            if(GlobalVariables.getInstance().isTablet()){
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet_disabled);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_add_button));
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(new ColorStateList(
                                new int[][]{new int[]{0}},
                                new int[]{ContextCompat.getColor(getActivity(), R.color.grey_background_add_button)}
                        )
                );
            }
        }
    }

    //We use a RecyclerView to remove or edit an element
    private void InitiateRecyclerView(){
        Context context = getActivity();
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FormationAdapter(context, cursus.getFormations(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        //We open a dialog to add a new formation if requested
        FormationDialog dialog = FormationDialog.newInstance(cursus, this, getActivity());
        dialog.show(getActivity().getSupportFragmentManager(), "formation_dialog");
    }

    //IManageListListener Implementations
    @Override
    public void onClickModify(Object objectToModify) {
        //We open a dialog to edit the formation only if selected
        if(objectToModify instanceof Formation){
            FormationDialog dialog = FormationDialog.newInstance((Formation) objectToModify, this, getActivity());
            dialog.show(getActivity().getSupportFragmentManager(), "formation_dialog");
        }
    }

    @Override
    public void onClickDelete(final Object objectToDelete) {
        if(objectToDelete instanceof Formation){
            //Deletes the formation selected
            deleteFormation((Formation) objectToDelete);
            refreshUI();
            //Snackbar to manage removing error
            Snackbar snack = Snackbar.make(getView(), R.string.removed_formation, Snackbar.LENGTH_LONG).
                    setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                        }
                    }).setAction(R.string.common_undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addFormation((Formation) objectToDelete);
                            refreshUI();
                        }
                    });
            // Changing message text color
            ((TextView) snack.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            // Show snackbar
            snack.show();
        }
    }

    //Deletes the formation selected updating the cursus and the UI
    private void deleteFormation(Formation formationToDelete){
        cursus.getFormations().remove(formationToDelete);
        adapter.notifyDataSetChanged();
        //If cursus is not null sends the request to delete the formation
        if(cursus != null){
            CandidateDataManager.setCursus(cursus, getActivity());
            client.deleteCandidateInfos(getActivity(), "/formation", formationToDelete.getId(), this);
        }
    }

    //Adds the formation selected updating the cursus and the UI
    private void addFormation(Formation formationToAdd){
        // The server has deleted it, so it goes back as a new item.
        formationToAdd.setId(0);
        cursus.getFormations().add(formationToAdd);
        //Sort the list
        Collections.sort(cursus.getFormations());
        adapter.notifyDataSetChanged();
        //If cursus is not null sends the request to add the formation
        if(cursus != null){
            CandidateDataManager.setCursus(cursus, getActivity());
            newFormation = formationToAdd;
            client.insertOrUpdateFormation(getActivity(), formationToAdd, this);
        }
    }

    //Tries to save the file before shutting down
    @Override
    public void onPause() {
        super.onPause();
        if(cursus != null){
            CandidateDataManager.setCursus(cursus, getActivity());
        }
    }

    //Tries to save the file before disappearing for smartphone
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible() && !isVisibleToUser && cursus != null) {
            CandidateDataManager.setCursus(cursus, getActivity());
        }
    }

    //The event to manage the dialog change
    @Override
    public void dialogDismissed() {
        saveData();
        adapter.notifyDataSetChanged();
        refreshUI();
    }

    //Saving the model
    private void saveData(){
        if(cursus != null){
            //Sort the list
            Collections.sort(cursus.getFormations());
            CandidateDataManager.setCursus(cursus, getActivity());
        }
    }

    //Callback implementations

    //On modification failure mark the formation as failed
    @Override
    public <T> void onModifyFailure(Context context, T objectModified) {
        if(objectModified instanceof Formation){
            ((Formation) objectModified).setFailed(true);
        }
        saveData();
    }

    //On success the formation returns with the generated backend id saving it
    @Override
    public void onSuccess(Integer id) {
        if(newFormation != null){
            newFormation.setId(id);
            newFormation = null;
        }
    }

    @Override
    public void onDeleteFailure(int deletedObjectId) {
        //On failure deleting update the deleted items list without saving the object
        cursus.getDeletedItems().add(new DeletedItem(deletedObjectId, CandidateListObjectEnum.FORMATION));
        saveData();
    }
}
