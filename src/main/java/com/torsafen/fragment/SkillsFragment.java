/*
 * Shows the candidate's skills as a list and lets the user add, edit and delete them. The list
 * comes from the server's "/skills" path, or from the local copy in CandidateDataManager when that
 * request fails. Either answer callback stores the list in skills and builds the screen. After
 * that, every change is written back to the local copy, and deletes and undo re-inserts go to the
 * server through the shared HttpRestClient. Server failures are kept in the local data: a failed
 * edit flags the Skill, and a failed delete adds a DeletedItem to the skills container.
 */
package com.torsafen.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.SkillAdapter;
import com.torsafen.beans.candidate.DeletedItem;
import com.torsafen.beans.candidate.Skill;
import com.torsafen.beans.candidate.Skills;
import com.torsafen.callback.CandidateSkillsCallback;
import com.torsafen.callback.DeleteCandidateCallback;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.dialog.SkillDialog;
import com.torsafen.enums.CandidateListObjectEnum;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.listener.IManageListListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateSkillsResponseHandler;
import com.torsafen.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment représentant l'onglet "Compétences" de l'écran "Profil"
 */
public class SkillsFragment extends Fragment implements View.OnClickListener, IManageListListener, IDialogDismissListener, CandidateSkillsCallback, ModifyCandidateCallback, DeleteCandidateCallback {

    /**
     * Built over the same list object as skills.getListe(). Every change to that list must be
     * followed by notifyDataSetChanged for the screen to show it.
     */
    private SkillAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Null until onSuccess(Skills) or onFailure runs. The save paths check for null, but the click
     * and dialog handlers use it directly because the screen only exists once it is set.
     */
    private Skills skills;
    private View buttonAdd;
    private ImageButton buttonAddTablet;
    private View rootView;
    /**
     * The skill whose undo insert is waiting for the server's answer. onSuccess(Integer) writes
     * the returned id into it and clears it. Only one is held, so a second undo before the first
     * answer replaces it.
     */
    private Skill newSkill;
    /**
     * Set in getInfos and reused by deleteSkill and addSkill for their requests.
     */
    private HttpRestClient client;


    //*************
    //* Initialization of the Fragment View *
    //*************
    /**
     * Methode constructeur SkillsFragment
     *
     * @return
     */
    public static SkillsFragment newInstance() {
        return new SkillsFragment();
    }

    /**
     * Methode qui vient gonfler la vu relative au frament
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_skills, container, false);
        // Only starts the request. The views are looked up later by initializeScreen, so none of
        // the view fields are set when onCreateView returns.
        getInfos();
        return rootView;
    }

    private void getInfos() {


        client = HttpRestClient.getInstance(getActivity());
        // This fragment is passed as the callback for the skills answer, so the screen is built in
        // onSuccess(Skills) or onFailure.
        client.getCandidateInfos(getActivity(), "/skills", new CandidateSkillsResponseHandler(this, getActivity()));

    }

    @Override
    public void onSuccess(Skills remoteSkills) {
        // An answer that comes after the user has left the screen has nothing left to show.
        if (!isAdded()) return;
        skills = remoteSkills;
        initializeScreen();
    }

    @Override
    public void onFailure() {
        if (!isAdded()) return;
        // Falls back to the last skills saved on the device, so the screen still builds when the
        // request fails.
        skills = CandidateDataManager.getSkills(getActivity());
        initializeScreen();
    }


    /**
     * The order matters: the views must be found before the adapter is bound and before refreshUI
     * reads buttonAdd. A loaded list without deleted items gets an empty one (a local copy keeps
     * the deletions still to send), and the list is sorted by the natural order of Skill.
     */
    private void initializeScreen() {
        if (skills.getDeletedItems() == null) {
            skills.setDeletedItems(new ArrayList<DeletedItem>());
        }
        // Sorting here, before the adapter is created, means the first display is already in
        // Skill's order.
        Collections.sort(skills.getListe());
        inflateViews(rootView);
        initiateRecyclerView();
        refreshUI();

    }

    private void inflateViews(View rootView) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_skills_recyclerView);
        buttonAdd = rootView.findViewById(R.id.custom_button_add);
        buttonAdd.setOnClickListener(this);

        // On a tablet the add button is an image plus a text. The image is kept so refreshUI can
        // swap its drawable. On a phone, buttonAdd is used as a FloatingActionButton instead.
        if (GlobalVariables.getInstance().isTablet()) {
            buttonAddTablet = (ImageButton) rootView.findViewById(R.id.custom_button_add_image);
            TextView textAdd = (TextView) rootView.findViewById(R.id.custom_button_add_text);
            textAdd.setText(getActivity().getString(R.string.fragment_skills_add));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the skills answer there is no list yet; the answer builds it for the orientation
        // of the moment.
        if (recyclerView != null) {
            initiateRecyclerView();
        }
    }

    private void refreshUI() {
        // The add button is disabled at five or more skills, or when the candidate file is
        // read-only. For example, 4 skills on a writable file leave it enabled, while 5 skills
        // disable it.
        if (skills.getListe().size() >= 5 || CandidateDataManager.isCandidateFileReadOnly(getActivity())) {
            buttonAdd.setEnabled(false);
            if (GlobalVariables.getInstance().isTablet()) {
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet_disabled);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_add_button));
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(new ColorStateList(new int[][]{{0}}, new int[]{ContextCompat.getColor(getActivity(), R.color.grey_background_add_button)}));
            }
        } else {
            // Enabling is needed too, because refreshUI runs again after deletes and undos that
            // change the count.
            buttonAdd.setEnabled(true);
            if (GlobalVariables.getInstance().isTablet()) {
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(Color.WHITE);
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(new ColorStateList(new int[][]{{0}}, new int[]{ContextCompat.getColor(getActivity(), R.color.blue_cursus)}));
            }
        }

    }

    private void initiateRecyclerView() {
        Context context = getActivity();
        recyclerView.setHasFixedSize(false);

        // Two columns only when the tablet resource flag is set and the screen is in landscape.
        // Every other case gets a single-column list.
        if (getActivity().getResources().getBoolean(R.bool.isTablet)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        // A new adapter is made on each call, including from onConfigurationChanged, but always
        // over the same list held by skills.
        adapter = new SkillAdapter(context, skills.getListe(), this);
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

    //************
    //* OnClick listener *
    //************
    @Override
    public void onClick(View v) {
        // Passing the whole Skills container opens the dialog for adding. This fragment is the
        // dismiss listener, so dialogDismissed then sorts, saves and refreshes.
        SkillDialog dialog = SkillDialog.newInstance(skills, this, getActivity());
        dialog.show(getActivity().getSupportFragmentManager(), "skill_dialog");
    }

    //******************
    //* IManageListListener Listener *
    //******************
    /**
     * Methode appele lors d'un clique sur la compétence (modification)
     *
     * @param objectToModify
     */
    @Override
    public void onClickModify(Object objectToModify) {

        if (objectToModify instanceof Skill) {
            // The Skill object taken from the list itself is handed to the dialog.
            SkillDialog dialog = SkillDialog.newInstance((Skill) objectToModify, this, getActivity());
            dialog.show(getActivity().getSupportFragmentManager(), "skill_dialog");
        }
    }

    /**
     * The skill is removed at once. The snackbar's undo adds the same Skill object back and sends
     * it again as an insert.
     */
    @Override
    public void onClickDelete(final Object objectToDelete) {

        if (objectToDelete instanceof Skill) {

            // The delete is saved and sent before the snackbar appears, so the undo has to
            // re-create the skill rather than cancel anything.
            deleteSkill((Skill) objectToDelete);
            refreshUI();
            Snackbar snack = Snackbar.make(getView(), R.string.removed_skill, Snackbar.LENGTH_LONG)
                    .setCallback(new Snackbar.Callback() {
                        // Closing the snackbar without undo needs no action, because the delete
                        // has already been stored and sent.
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                        }
                    })
                    .setAction(R.string.common_undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addSkill((Skill) objectToDelete);
                            refreshUI();
                        }
                    });
            ((TextView) snack.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            snack.show();
        }
    }

    private void deleteSkill(Skill skillToDelete) {
        if (skills != null) {
            // Removal goes through Skill's equals, which matches the object the adapter passed in.
            skills.getListe().remove(skillToDelete);
            adapter.notifyDataSetChanged();
            // The local copy is saved before the request, so it already lacks the skill if the
            // delete then fails.
            CandidateDataManager.setSkills(skills, getActivity());
            // The skill's server id is sent, and this fragment receives onDeleteFailure if the
            // delete fails.
            client.deleteCandidateInfos(getActivity(), "/skill", skillToDelete.getId(), this);
        }
    }

    private void addSkill(Skill skillToAdd) {
        // The server has deleted it, so it goes back as a new item.
        skillToAdd.setId(0);

        // Add then sort means the undo puts the skill at its sorted place, not necessarily at its
        // former index.
        skills.getListe().add(skillToAdd);
        Collections.sort(skills.getListe());
        adapter.notifyDataSetChanged();

        if (skills != null) {
            CandidateDataManager.setSkills(skills, getActivity());
            // Set before the request so the id in the answer can be written into this exact
            // object.
            newSkill = skillToAdd;
            client.insertOrUpdateSkills(getActivity(), skillToAdd, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the list each time the fragment pauses, once it has been loaded.
        if (skills != null)
            CandidateDataManager.setSkills(skills, getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Saves when the pager hides this tab while the fragment is still shown, once the list
        // exists.
        if (isVisible() && !isVisibleToUser && skills != null) {
            CandidateDataManager.setSkills(skills, getActivity());
        }
    }

    @Override
    public void dialogDismissed() {
        // saveData sorts before saving, so the notify that follows shows any skill the dialog
        // added or changed in sorted order.
        saveData();
        adapter.notifyDataSetChanged();
        refreshUI();
    }

    private void saveData() {
        if (skills != null) {
            Collections.sort(skills.getListe());
            CandidateDataManager.setSkills(skills, getActivity());
        }
    }


    @Override
    public <T> void onModifyFailure(Context context, T objectModified) {
        // Only a Skill gets the failed flag. saveData then stores the flag in the local copy.
        if (objectModified instanceof Skill)
            ((Skill) objectModified).setFailed(true);
        saveData();
    }

    @Override
    public void onSuccess(Integer id) {
        // An id that arrives when no undo insert is waiting is dropped.
        if (newSkill != null) {
            newSkill.setId(id);
            newSkill = null;
        }

    }

    @Override
    public void onDeleteFailure(int deletedObjectId) {

        // Records the id with the SKILL type in the container's deleted items, then saves so the
        // record persists.
        skills.getDeletedItems().add(new DeletedItem(deletedObjectId, CandidateListObjectEnum.SKILL));
        saveData();
    }
}
