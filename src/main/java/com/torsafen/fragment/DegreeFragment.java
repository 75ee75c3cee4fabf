/*
 * Lists the degrees of a candidate's Cursus, sorted by Degree's natural order, in a RecyclerView.
 * The list is built once both the formation types and the study levels are known, each from the
 * server or from the copy CandidateDataManager stored. The add button opens DegreeDialog for a new
 * degree, and the adapter's modify action opens it for an existing one. Delete removes the degree
 * locally, stores the cursus and sends a delete request, with an undo that sends the degree again
 * as an insert. The cursus is stored again on pause, when the fragment is hidden, after a dialog
 * closes and after a failed request. A failed delete is kept in the cursus's deleted items.
 */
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
import com.torsafen.adapter.DegreeAdapter;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.beans.candidate.Degree;
import com.torsafen.beans.candidate.DeletedItem;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.callback.DeleteCandidateCallback;
import com.torsafen.callback.EoliaFormationTypesCallback;
import com.torsafen.callback.EoliaStudyLevelCallback;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.dialog.DegreeDialog;
import com.torsafen.enums.CandidateListObjectEnum;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.listener.IManageListListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DegreeFragment extends Fragment implements View.OnClickListener, IManageListListener,
        IDialogDismissListener, EoliaFormationTypesCallback, EoliaStudyLevelCallback, ModifyCandidateCallback,
        DeleteCandidateCallback {

    public static final String ARG_DEGREES = "degrees";

    private HttpRestClient client;


    /**
     * Both lists stay null until their own callback. The screen waits for both.
     */
    private List<EoliaListContainerItem> formationTypes;
    private List<EoliaListItem> studyLevels;

    private Cursus cursus;
    /**
     * Set only by an undo, and waiting for the server id that onSuccess fills in. A second undo
     * before the answer arrives replaces it.
     */
    private Degree newDegree;

    private DegreeAdapter adapter;

    private View rootView;
    private RecyclerView recyclerView;
    private View buttonAdd;
    private ImageButton buttonAddTablet;

    public static DegreeFragment newInstance() {
        return new DegreeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cursus = getArguments().getParcelable(ARG_DEGREES);
            if (cursus != null && cursus.getDegrees() != null) {
                // Sorting uses Degree's own compareTo, so the adapter shows the same order as
                // after later additions.
                Collections.sort(cursus.getDegrees());
            } else if (cursus != null) {
                // A file without degrees gets an empty list, which the screen shows and adds to.
                cursus.setDegrees(new ArrayList<Degree>());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_degree, container, false);
        client = HttpRestClient.getInstance(getActivity());
        getInfos();
        return rootView;
    }

    private void getInfos() {
        // The two requests run independently, and their callbacks can arrive in either order.
        // Whichever arrives last builds the screen.
        client.getFormationTypes(this, getActivity());
        client.getStudyLevel(this, getActivity());
    }

    private void initializeScreenWhenAllDataSet() {
        // Called from all four list callbacks. It builds nothing until both lists are non-null, so
        // the first answer only records its list.
        if (studyLevels != null && formationTypes != null) {
            inflateViews(rootView);
            InitiateRecyclerView();
            refreshUI();
        }
    }

    private void inflateViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_degree_recyclerView);
        // On phones this view is cast to a FloatingActionButton in refreshUI. On tablets it is a
        // container whose image and text children are looked up separately.
        buttonAdd = rootView.findViewById(R.id.custom_button_add);
        buttonAdd.setOnClickListener(this);
        if (GlobalVariables.getInstance().isTablet()) {
            buttonAddTablet = (ImageButton) rootView.findViewById(R.id.custom_button_add_image);
            TextView textAdd = (TextView) rootView.findViewById(R.id.custom_button_add_text);
            textAdd.setText(getActivity().getString(R.string.fragment_degree_add));
        }
    }

    private void refreshUI() {
        // Adding is allowed only below five degrees on an editable file. For example, 4 degrees
        // leaves the button enabled, and a fifth disables it until one is deleted.
        if (cursus.getDegrees().size() < 5 &&
                !CandidateDataManager.isCandidateFileReadOnly(getActivity())) {
            buttonAdd.setEnabled(true);
            if (GlobalVariables.getInstance().isTablet()) {
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(Color.WHITE);
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(
                        new ColorStateList(new int[][]{new int[]{0}},
                                new int[]{ContextCompat.getColor(getActivity(), R.color.blue_cursus)}));
            }
        } else {
            buttonAdd.setEnabled(false);
            if (GlobalVariables.getInstance().isTablet()) {
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet_disabled);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(ContextCompat.getColor(getActivity(),
                        R.color.grey_add_button));
                ((FloatingActionButton) buttonAdd)
                        .setBackgroundTintList(new ColorStateList(new int[][]{new int[]{0}},
                                new int[]{ContextCompat.getColor(getActivity(), R.color.grey_background_add_button)}));
            }
        }
    }

    private void InitiateRecyclerView() {
        Context context = getActivity();
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the cursus's own list object, so removals and additions made here show
        // after notifyDataSetChanged.
        adapter = new DegreeAdapter(context, cursus.getDegrees(), this, formationTypes, studyLevels);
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
    public void onClick(View view) {
        // For a new degree the dialog gets the whole cursus, and this fragment as its dismiss
        // listener. dialogDismissed then sorts, stores and redraws.
        DegreeDialog degreeDialog = DegreeDialog.newInstance(studyLevels, formationTypes, cursus,
                this, getActivity());
        degreeDialog.show(getActivity()
                .getSupportFragmentManager(), "degree_dialog");
    }

    @Override
    public void onClickModify(Object objectToModify) {
        if (objectToModify instanceof Degree) {
            // Editing passes the existing Degree object, so its changes appear in the list once
            // the dialog calls dialogDismissed.
            DegreeDialog degreeDialog = DegreeDialog.newInstance(studyLevels, formationTypes,
                    (Degree) objectToModify, this, getActivity());
            degreeDialog.show(getActivity()
                    .getSupportFragmentManager(), "degree_dialog");

        }
    }

    @Override
    public void onClickDelete(final Object objectToDelete) {
        if (objectToDelete instanceof Degree) {
            deleteDegree((Degree) objectToDelete);
            // Runs after the removal, so going from five degrees to four turns the add button back
            // on.
            refreshUI();
            // The deletion is already applied locally and sent to the server. Undo re-adds the
            // same object, which sends it again as an insert.
            Snackbar snack = Snackbar.make(this.getView(), R.string.removed_degree,
                    Snackbar.LENGTH_LONG)
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                        }
                    }).setAction(R.string.common_undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addDegree((Degree) objectToDelete);
                            refreshUI();
                        }
                    });
            // snackbar_text is the design library's message view. Only its colour is changed.
            TextView text = (TextView) snack.getView().findViewById(R.id.snackbar_text);
            text.setTextColor(Color.WHITE);
            snack.show();

        }
    }

    private void deleteDegree(Degree degreeToDelete) {
        // Removal goes by equals on the shared list. The adapter is told at once, before the
        // cursus is stored and the server is called.
        cursus.getDegrees().remove(degreeToDelete);
        adapter.notifyDataSetChanged();
        if (cursus != null) {
            CandidateDataManager.setCursus(cursus, getActivity());
            // The server is asked to delete by the degree's current id. A failure arrives in
            // onDeleteFailure with that id.
            client.deleteCandidateInfos(getActivity(), "/degree",
                    degreeToDelete.getId(), this);
        }
    }

    private void addDegree(Degree degreeToAdd) {
        // The server has deleted it, so it goes back as a new item.
        degreeToAdd.setId(0);
        cursus.getDegrees().add(degreeToAdd);
        Collections.sort(cursus.getDegrees());
        adapter.notifyDataSetChanged();
        if (cursus != null) {
            CandidateDataManager.setCursus(cursus, getActivity());
            // Kept so the id returned by the insert can be written back into this object in
            // onSuccess.
            newDegree = degreeToAdd;

            client.insertOrUpdateDegree(getActivity(), degreeToAdd, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cursus != null) {
            // Covers leaving the screen without closing a dialog, for example by switching to
            // another app.
            CandidateDataManager.setCursus(cursus, getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Saves only when a page that is shown is marked as no longer visible to the user. Hints
        // given while it is not shown do not save.
        if (isVisible() && !isVisibleToUser) {
            if (cursus != null) {
                CandidateDataManager.setCursus(cursus, getActivity());
            }
        }
    }

    @Override
    public void dialogDismissed() {
        saveData();
        adapter.notifyDataSetChanged();
        refreshUI();
    }

    private void saveData() {
        if (cursus != null) {
            // Sorting here keeps the list in order after the dialog has added or changed a degree.
            Collections.sort(cursus.getDegrees());
            CandidateDataManager.setCursus(cursus, getActivity());
        }
    }

    @Override
    public void onSuccessFormationTypes(List<EoliaListContainerItem> data) {
        // An answer that comes after the user has left the screen has nothing left to show.
        if (!isAdded()) return;
        formationTypes = data;
        CandidateDataManager.setFormationTypes(data, getActivity());
        initializeScreenWhenAllDataSet();
    }

    @Override
    public void onFailureFormationTypes() {
        if (!isAdded()) return;
        // The server did not answer, so the last stored copy is used instead.
        formationTypes = CandidateDataManager.getFormationTypes(getActivity());
        initializeScreenWhenAllDataSet();
    }

    @Override
    public void onSuccessStudyLevel(List<EoliaListItem> data) {
        if (!isAdded()) return;
        studyLevels = data;
        CandidateDataManager.setStudyLevel(data, getActivity());
        initializeScreenWhenAllDataSet();
    }

    @Override
    public void onFailureStudyLevel() {
        if (!isAdded()) return;
        studyLevels = CandidateDataManager.getStudyLevel(getActivity());
        initializeScreenWhenAllDataSet();
    }

    @Override
    public <T> void onModifyFailure(Context context, T objectModified) {
        // The failed flag is kept on the degree and stored with the cursus by saveData.
        if (objectModified instanceof Degree) {
            ((Degree) objectModified).setFailed(true);
        }
        saveData();
    }

    @Override
    public void onSuccess(Integer id) {
        // Any success answer while an undo is pending is taken as the re-inserted degree's new id.
        // Otherwise the answer is ignored.
        if (newDegree != null) {
            newDegree.setId(id);
            newDegree = null;
        }
    }

    @Override
    public void onDeleteFailure(int deletedObjectId) {
        // The failed deletion is recorded with its id and the DEGREE type in the cursus's deleted
        // items, and then stored with the cursus.
        cursus.getDeletedItems().add(new DeletedItem(deletedObjectId, CandidateListObjectEnum.DEGREE));
        saveData();

    }
}
