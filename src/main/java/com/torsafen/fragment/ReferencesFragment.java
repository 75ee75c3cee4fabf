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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.adapter.ReferencesAdapter;
import com.torsafen.beans.candidate.DeletedItem;
import com.torsafen.beans.candidate.Reference;
import com.torsafen.beans.candidate.References;
import com.torsafen.callback.CandidateReferencesCallback;
import com.torsafen.callback.DeleteCandidateCallback;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.dialog.ReferencesDialog;
import com.torsafen.enums.CandidateListObjectEnum;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.listener.IManageListListener;
import com.torsafen.manager.CandidateDataManager;
import com.torsafen.network.HttpRestClient;
import com.torsafen.responsehandler.CandidateReferencesResponseHandler;
import com.torsafen.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the candidate's references. It is its own listener for list actions, dialog dismissal and
 * the fetch, modify and delete network callbacks.
 */
public class ReferencesFragment extends Fragment implements OnClickListener, IManageListListener,
        IDialogDismissListener, CandidateReferencesCallback, ModifyCandidateCallback, DeleteCandidateCallback {

    private RecyclerView recyclerView;
    private ReferencesAdapter adapter;
    private View buttonAdd;
    private ImageButton buttonAddTablet;
    private References references;
    private HttpRestClient client;
    /**
     * Holds the reference whose insert request is pending, so onSuccess(Integer) can give it the
     * id the server returns. It is null when no insert is pending.
     */
    private Reference newReference;
    private View rootView;

    public static ReferencesFragment newInstance() {
        return new ReferencesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_references, container, false);
        // Views are looked up only once the fetch answers, in initializeScreen, so recyclerView
        // and adapter stay null until onSuccess or onFailure has run.
        getInfos();
        return rootView;
    }

    private void getInfos() {
        client = HttpRestClient.getInstance(getActivity());
        client.getCandidateInfos(getActivity(), "/references",
                new CandidateReferencesResponseHandler(this, getActivity()));
    }

    /**
     * Functions from the interface {@link com.torsafen.callback.CandidateReferencesCallback}
     */
    @Override
    public void onSuccess(References remoteReferences) {
        // An answer that comes after the user has left the screen has nothing left to show.
        if (!isAdded()) {
            return;
        }
        references = remoteReferences;
        initializeScreen();
    }

    @Override
    public void onFailure() {
        if (!isAdded()) {
            return;
        }
        // When the fetch fails, the locally stored copy is shown instead.
        references = CandidateDataManager.getReferences(getActivity());
        initializeScreen();
    }

    private void initializeScreen() {
        // The deleted items have to be a list when loaded; a local copy keeps those still to send
        if (references.getDeletedItems() == null) {
            references.setDeletedItems(new ArrayList<DeletedItem>());
        }
        // The sort uses Reference's natural ordering. The same sort runs again after every add and
        // save so the list order stays the same.
        Collections.sort(references.getListe());
        // Must run before initiateRecyclerView and refreshUI, which use the views found here.
        inflateViews(rootView);
        initiateRecyclerView();
        refreshUI();
    }

    private void inflateViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_references_recyclerView);
        buttonAdd = rootView.findViewById(R.id.custom_button_add);
        buttonAdd.setOnClickListener(this);
        // buttonAddTablet is only assigned on tablets, and every use of it checks isTablet the
        // same way.
        if (GlobalVariables.getInstance().isTablet()) {
            buttonAddTablet = (ImageButton)rootView.findViewById(R.id.custom_button_add_image);
            TextView textAdd = (TextView)rootView.findViewById(R.id.custom_button_add_text);
            textAdd.setText(getActivity().getString(R.string.fragment_references_add));

        }
    }

    /**
     * Sets whether the add button is enabled and colors it to match. Call this after any change to
     * the list size.
     */
    private void refreshUI() {
        // If there are 5 or more references, or if the candidate file is read-only, we do not allow the user
        // to add a new one.
        if (references.getListe().size() >= 5 || CandidateDataManager.isCandidateFileReadOnly(getActivity())) {
            buttonAdd.setEnabled(false);
            if (GlobalVariables.getInstance().isTablet()) {
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet_disabled);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(ContextCompat.getColor(getActivity(),
                        R.color.grey_add_button));
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(
                        new ColorStateList(new int[][]{{0}} ,
                                new int[]{ContextCompat.getColor(getActivity(), R.color.grey_background_add_button)}));
            }
        } else {
            buttonAdd.setEnabled(true);
            if (GlobalVariables.getInstance().isTablet()) {
                buttonAddTablet.setImageResource(R.drawable.ic_add_tablet);
            } else {
                ((FloatingActionButton) buttonAdd).setColorFilter(Color.WHITE);
                ((FloatingActionButton) buttonAdd).setBackgroundTintList(
                        new ColorStateList(new int[][]{{0}} ,
                                new int[]{ContextCompat.getColor(getActivity(), R.color.blue_cursus)}));
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout manager so the column count follows the new orientation. A new
        // adapter is made over the same list. Before the fetch answers there is no list yet, and
        // the answer builds it for the orientation of the moment.
        if (recyclerView != null) {
            initiateRecyclerView();
        }
    }

    private void initiateRecyclerView() {
        Context context = getActivity();
        recyclerView.setHasFixedSize(false);

        // For tablet in landscape mode, we display references in 2 columns
        if (getActivity().getResources().getBoolean(R.bool.isTablet)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Two columns only when the tablet resource flag is set and the screen is in
            // landscape. Otherwise it is a single-column list.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // The adapter uses references.getListe() directly, so adds, removes and sorts on that list
        // appear after notifyDataSetChanged.
        adapter = new ReferencesAdapter(context, references.getListe(), this);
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

    /**
     * Function from the interface {@link android.view.View.OnClickListener}
     */
    @Override
    public void onClick(View view) {

        // Passes the whole References object to add a new entry. onClickModify passes a single
        // Reference instead.
        ReferencesDialog dialog = ReferencesDialog.newInstance(references, this, getActivity());
        dialog.show(getActivity().getSupportFragmentManager(), "references_dialog");
    }

    /**
     * Functions from the interface {@link com.torsafen.listener.IManageListListener}
     */
    @Override
    public void onClickModify(final Object objectToModify) {
        if (objectToModify instanceof Reference) {

            ReferencesDialog dialog = ReferencesDialog.newInstance((Reference) objectToModify, this, getActivity());
            dialog.show(getActivity().getSupportFragmentManager(), "references_dialog");
        }
    }

    @Override
    public void onClickDelete(final Object objectToDelete) {
        if (objectToDelete instanceof Reference) {

            // The item is removed locally and the server delete is sent at once. Undo does not
            // cancel that request: it adds the item back and sends an insert.
            deleteReference((Reference) objectToDelete);
            refreshUI();

            // Display the snackBar that allow the user to undo the deletion
            Snackbar snack = Snackbar.make(getView(), R.string.removed_reference, Snackbar.LENGTH_LONG)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                    }
                })
                .setAction(R.string.common_undo, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The deletion is cancelled so we re-add the item to the list
                        addReference((Reference) objectToDelete);
                        // addReference sorts the list again, saves it locally and posts the
                        // reference, so the undone item may get a new id from the server.
                        refreshUI();
                    }
                });
            // Set the color of the text to white
            TextView textView = (TextView) snack.getView().findViewById(R.id.snackbar_text);
            // The text color is set on the snackbar's own text view, found by its id.
            textView.setTextColor(Color.WHITE);
            snack.show();
        }
    }

    private void deleteReference(Reference referenceToDelete) {
        // remove(Object) drops the first element equal to referenceToDelete.
        references.getListe().remove(referenceToDelete);
        adapter.notifyDataSetChanged();

        // The local save comes before the server call, so the removal is kept even if the request
        // fails. onDeleteFailure then records the id for a later retry.
        if (references != null) {
            // Save the data in the reference no matter what.
            CandidateDataManager.setReference(references, getActivity());

            // Update the file on the server.
            client.deleteCandidateInfos(getActivity(), "/reference", referenceToDelete.getId(), this);
        }
    }

    private void addReference(Reference referenceToAdd) {
        // The server has deleted it, so it goes back as a new item.
        referenceToAdd.setId(0);
        references.getListe().add(referenceToAdd);
        Collections.sort(references.getListe());
        adapter.notifyDataSetChanged();

        if (references != null) {
            // Save the data in the reference no matter what.
            CandidateDataManager.setReference(references, getActivity());

            // Update the file on the server.
            newReference = referenceToAdd;
            // Only one pending insert is tracked. A second add before the first reply replaces
            // newReference.
            client.insertOrUpdateReference(getActivity(), referenceToAdd, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save the data in the reference no matter what.
        if (references != null) {
            CandidateDataManager.setReference(references, getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Saves only when a fragment that is shown right now is being hidden. isVisible() is false
        // before the view exists.
        if (isVisible() && !isVisibleToUser && references != null) {
            CandidateDataManager.setReference(references, getActivity());
        }
    }

    /**
     * Functions from the interface {@link com.torsafen.listener.IDialogDismissListener}
     */
    @Override
    public void dialogDismissed() {
        // Saving sorts the list, so it must come before the adapter is told to redraw.
        saveData();
        adapter.notifyDataSetChanged();
        refreshUI();
    }

    private void saveData() {
        if (references != null) {
            Collections.sort(references.getListe());
            CandidateDataManager.setReference(references, getActivity());
        }
    }

    /**
     * Functions from the interface {@link com.torsafen.callback.ModifyCandidateCallback}
     * On failure, a modified reference is flagged as failed and the data is saved locally.
     */
    @Override
    public <T> void onModifyFailure(Context context, T object) {
        // Only a Reference gets the failed flag, but the data is saved for any object type.
        if (object instanceof Reference) {
            ((Reference) object).setFailed(true);
        }
        saveData();
    }

    @Override
    public void onSuccess(Integer idObject) {
        // An id that comes back when no insert is pending is ignored.
        if (newReference != null) {
            // If the modified object has a local id and gets a valid one returned, we set it to the good one.
            newReference.setId(idObject);
            newReference = null;
        }
    }

    /**
     * Function from the interface {@link com.torsafen.callback.DeleteCandidateCallback}
     */
    @Override
    public void onDeleteFailure(int idObject) {
        // Save the removed item to re-try later.
        references.getDeletedItems().add(new DeletedItem(idObject, CandidateListObjectEnum.REFERENCE));
        // Kept with the local copy, which a later load sends again.
        saveData();
    }
}
