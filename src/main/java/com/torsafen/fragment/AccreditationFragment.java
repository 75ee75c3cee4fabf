/*
 * Shows a cursus's accreditations as a sorted list and lets the user add, edit and delete them,
 * with at most five items. The Cursus comes from the fragment arguments, and its accreditation
 * list is handed to the adapter. Each change is followed by notifyDataSetChanged and a local save
 * through CandidateDataManager.setCursus; adds and deletes also call HttpRestClient with this
 * fragment as callback. Adding and editing happen in AccreditationDialog, which gets this fragment
 * as its dismiss listener; a delete can be undone from a snackbar, which inserts the item again.
 * On a server failure a failed send is flagged and a failed delete is recorded as a DeletedItem.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.AccreditationAdapter;
import com.torsafen.beans.candidate.Accreditation;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.beans.candidate.DeletedItem;
import com.torsafen.callback.DeleteCandidateCallback;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.dialog.AccreditationDialog;
import com.torsafen.enums.CandidateListObjectEnum;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.listener.IManageListListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.Collections;

public class AccreditationFragment extends Fragment implements View.OnClickListener,
        IManageListListener, IDialogDismissListener, ModifyCandidateCallback, DeleteCandidateCallback {

    /**
     * Argument key under which onCreate reads the parcelable Cursus.
     */
    public static final String ARG_ACCREDITATION = "accreditation";

    /**
     * The adapter is given this cursus's accreditation list, and every change here is saved back
     * through CandidateDataManager.setCursus.
     */
    private Cursus cursus;

    private AccreditationAdapter adapter;
    private RecyclerView recyclerView;

    private View buttonAdd;
    private ImageView buttonAddTablet;

    private HttpRestClient client;
    /**
     * Holds the item re-added by undo until onSuccess gives it the returned id.
     */
    private Accreditation newAccreditation;

    /**
     * Creates a new instance of the {@link AccreditationFragment}
     *
     * @return the newly constructed {@link AccreditationFragment}
     */
    public static AccreditationFragment newInstance() {
        return new AccreditationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sorting uses Accreditation's natural ordering, so the list is in that order from the
        // first display.
        if (getArguments() != null) {
            this.cursus = getArguments().getParcelable(ARG_ACCREDITATION);
            if (this.cursus.getAccreditations() != null)
                Collections.sort(this.cursus.getAccreditations());
            else
                // A file without accreditations gets an empty list, which the screen shows and adds to.
                this.cursus.setAccreditations(new ArrayList<Accreditation>());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_accreditation, container, false);
        this.client = HttpRestClient.getInstance(this.getActivity());
        this.inflateViews(rootView);
        // refreshUI needs the add button found by inflateViews, so these calls must keep this
        // order.
        this.refreshUI();
        this.InitiateRecyclerView();
        return rootView;
    }

    private void refreshUI() {
        // Adding is allowed only below five items and when the candidate file is not read-only;
        // e.g. with 4 items the button is enabled, and with 5 it is greyed out until one is
        // deleted.
        if (cursus.getAccreditations().size() < 5
                && !CandidateDataManager.isCandidateFileReadOnly(getActivity())) {
            buttonAdd.setEnabled(true);
            // On a tablet the button is a custom view whose image is swapped; on a phone it is a
            // FloatingActionButton recoloured with a single-colour tint.
            if (GlobalVariables.getInstance().isTablet()) {
                this.buttonAddTablet.setImageResource(R.drawable.ic_add_tablet);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(Color.WHITE);
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(new ColorStateList(new int[][]{new int[]{0}}, new int[]{ContextCompat.getColor(getActivity(), R.color.blue_cursus)}));
            }
        } else {
            buttonAdd.setEnabled(false);
            if (GlobalVariables.getInstance().isTablet()) {
                this.buttonAddTablet.setImageResource(R.drawable.ic_add_tablet_disabled);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_add_button));
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(new ColorStateList(new int[][]{new int[]{0}}, new int[]{ContextCompat.getColor(getActivity(), R.color.grey_background_add_button)}));
            }
        }
    }

    private void inflateViews(View rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_accreditation_recyclerView);

        // Both layouts use this id; on a phone refreshUI casts the view to FloatingActionButton.
        buttonAdd = rootView.findViewById(R.id.custom_button_add);
        buttonAdd.setOnClickListener(this);

        // buttonAddTablet is looked up only on a tablet, and refreshUI reads it only in its tablet
        // branches.
        if (GlobalVariables.getInstance().isTablet()) {
            buttonAddTablet = (ImageButton) rootView.findViewById(R.id.custom_button_add_image);
            TextView textAdd = (TextView) rootView.findViewById(R.id.custom_button_add_text);
            textAdd.setText(this.getActivity().getString(R.string.fragment_accreditation_add));
        }
    }

    private void InitiateRecyclerView() {
        final Context context = this.getActivity();
        this.recyclerView.setHasFixedSize(false);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);

        // The adapter is given this fragment as IManageListListener, so taps on a row reach
        // onClickModify and onClickDelete.
        this.adapter = new AccreditationAdapter(context, cursus.getAccreditations(), this);
        this.recyclerView.setAdapter(this.adapter);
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
        // Add mode: the dialog gets the whole cursus and this fragment as dismiss listener, so
        // dialogDismissed re-sorts, saves and refreshes afterwards.
        AccreditationDialog dialog = AccreditationDialog.newInstance(this.cursus, this, this.getActivity());
        dialog.show(this.getActivity().getSupportFragmentManager(), "formation_dialog");
    }

    @Override
    public void onClickModify(Object objectToModify) {
        if (objectToModify instanceof Accreditation) {
            // Edit mode for the tapped item; both dialogs use the same tag.
            AccreditationDialog dialog = AccreditationDialog.newInstance((Accreditation) objectToModify, this, getActivity());
            dialog.show(getActivity().getSupportFragmentManager(), "formation_dialog");
        }
    }

    @Override
    public void onClickDelete(final Object objectToDelete) {
        if (objectToDelete instanceof Accreditation) {

            // The item is removed and the delete request sent at once; the snackbar only offers to
            // undo it afterwards.
            this.deleteAccreditation((Accreditation) objectToDelete);
            this.refreshUI();

            Snackbar snack = Snackbar
                    .make(getView(), R.string.removed_accreditation, Snackbar.LENGTH_LONG)
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                        }
                    })
                    .setAction(R.string.common_undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undo does not cancel the delete request; it re-adds the same object
                            // as a new insert.
                            addAccreditation((Accreditation) objectToDelete);
                            refreshUI();
                        }
                    });

            View snackbarView = snack.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snack.show();
        }
    }

    /**
     * Delete the Accreditation from the Cursus
     *
     * @param objectToDelete the Accreditation to delete
     */
    private void deleteAccreditation(Accreditation objectToDelete) {
        if (this.cursus != null) {
            // The list is changed and the adapter notified before the cursus is saved; the server
            // delete comes last and reports failures to onDeleteFailure.
            this.cursus.getAccreditations().remove(objectToDelete);
            this.adapter.notifyDataSetChanged();
            CandidateDataManager.setCursus(this.cursus, this.getActivity());
            this.client.deleteCandidateInfos(this.getActivity(), "/accreditation", objectToDelete.getId(), this);
        }
    }

    /**
     * Add the given Accreditation to the Cursus
     *
     * @param accreditationToAdd the Accreditation to add
     */
    private void addAccreditation(Accreditation accreditationToAdd) {
        // The server has deleted it, so it goes back as a new item.
        accreditationToAdd.setId(0);
        if (this.cursus != null) {
            this.cursus.getAccreditations().add(accreditationToAdd);
            // Re-sorting puts the restored item back in its sorted place, not at the end.
            Collections.sort(this.cursus.getAccreditations());
            this.adapter.notifyDataSetChanged();
            CandidateDataManager.setCursus(this.cursus, this.getActivity());
            // Remembered before the request so onSuccess can give it the returned id.
            this.newAccreditation = accreditationToAdd;
            this.client.insertOrUpdateAccreditation(this.getActivity(), accreditationToAdd, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.cursus != null) {
            CandidateDataManager.setCursus(this.cursus, this.getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Saves when a fragment that is on screen stops being visible to the user; the null check
        // covers calls made before onCreate has set cursus.
        if (isVisible() && !isVisibleToUser && this.cursus != null) {
            CandidateDataManager.setCursus(this.cursus, this.getActivity());
        }
    }

    @Override
    public void dialogDismissed() {
        // A dialog may have added or edited an item, so the list is re-sorted and saved, the rows
        // redrawn and the add button checked again against the five-item limit.
        this.saveData();
        this.adapter.notifyDataSetChanged();
        this.refreshUI();
    }

    /**
     * Sort the list of accreditations and save it through the {@link CandidateDataManager}
     */
    private void saveData() {
        if (this.cursus != null) {
            Collections.sort(this.cursus.getAccreditations());
            CandidateDataManager.setCursus(this.cursus, this.getActivity());
        }
    }

    @Override
    public <T> void onModifyFailure(Context context, T objectModified) {
        // A failed send is kept in the list with a failed flag, and saveData stores that flag.
        if (objectModified instanceof Accreditation) {
            ((Accreditation) objectModified).setFailed(true);
        }
        this.saveData();
    }

    @Override
    public void onSuccess(Integer id) {
        if (this.newAccreditation != null) {
            // Cleared after use so a later success callback cannot overwrite this item's id.
            this.newAccreditation.setId(id);
            this.newAccreditation = null;
        }
    }

    @Override
    public void onDeleteFailure(int deletedObjectId) {
        // A failed server delete is recorded in the cursus as a DeletedItem with the item's id and
        // type, and saved with it.
        this.cursus.getDeletedItems().add(new DeletedItem(deletedObjectId, CandidateListObjectEnum.ACCREDITATION));
        this.saveData();
    }
}
