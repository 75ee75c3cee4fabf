/*
 * Shows a list of regions, each holding departments, and keeps two caller-supplied id lists
 * (selected regions and selected departments) in step as the adapter reports checks and unchecks
 * through addGeographicMobility and removeGeographicMobility. Selecting a region adds all its
 * departments, selecting a department adds its parent region, and unselecting a region drops its
 * departments. The lists are edited in place, so the changes already sit in the caller's lists
 * when the OK button calls dialogDismissed.
 */
package com.torsafen.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.torsafen.R;
import com.torsafen.adapter.GeographicMobilityAdapter;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.beans.candidate.EoliaSubListItem;
import com.torsafen.listener.IDialogDismissListener;
import com.torsafen.listener.IGeographicListListener;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.util.List;

public class GeographicMobilityDialog extends DialogFragment implements IGeographicListListener {
    private HttpRestClient client;
    private RecyclerView recyclerView;
    private GeographicMobilityAdapter adapter;
    private List<EoliaListContainerItem> itemsList;
    private List<Integer> geographicMobilityRegion;
    private List<Integer> geographicMobilityDepartment;
    private IDialogDismissListener listener;

    public static GeographicMobilityDialog newInstance(List<EoliaListContainerItem> itemsList, List<Integer> geographicMobilityRegion,
                                                       List<Integer> geographicMobilityDepartment, IDialogDismissListener listener){
        GeographicMobilityDialog dialog = new GeographicMobilityDialog();
        // The selection lists are stored as given, not copied, so every add and remove below
        // changes the caller's lists directly.
        dialog.geographicMobilityRegion = geographicMobilityRegion;
        dialog.geographicMobilityDepartment = geographicMobilityDepartment;
        dialog.itemsList = itemsList;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.dismissIfRecreated(this, listener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_geographic_mobility, null);
        // inflateViews must run before initializeRecycler, which uses the recyclerView it finds.
        inflateViews(rootView);
        initializeRecycler();

        builder.setView(rootView)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setTitle(getContext().getString(R.string.geographic_mobility_dialog_title));

        client = HttpRestClient.getInstance(getActivity());

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getButton only returns the button once the dialog has been shown, which the base onStart
        // does; setting the button's own click listener here replaces the builder's handler, so OK
        // calls dialogDismissed before closing.
        final AlertDialog d = (AlertDialog)getDialog();
        if(d != null)
        {
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.dialogDismissed();
                    dismiss();
                }
            });
        }
    }


    private void initializeRecycler() {
        // The adapter gets this dialog as its IGeographicListListener, which is how check changes
        // come back to the add and remove methods below.
        adapter = new GeographicMobilityAdapter(getActivity(), itemsList, geographicMobilityDepartment, geographicMobilityRegion, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void inflateViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.geographic_mobility_list);
    }

    @Override
    public void addGeographicMobility(int id, boolean isRegion) {
        // Choosing a region also selects its departments; choosing a department also records its
        // parent region, once, through changeRegionOfDepartment.
        if(isRegion){
            // The region id itself is added without a duplicate check: for region 5 with
            // departments 51 and 52, where 52 is already held, this adds 5 and then only 51.
            geographicMobilityRegion.add(id);
            changeAllDepartmentFromARegion(id, false);
        } else {
            changeRegionOfDepartment(id);
        }
    }

    /**
     * Finds the region by id with a full scan (the last match wins if ids repeat), then adds each
     * missing department or, when unselect is true, removes each held one through
     * removeGeographicMobility. An unknown id changes nothing but still refreshes the list.
     */
    private void changeAllDepartmentFromARegion(int id, boolean unselect) {
        EoliaListContainerItem container = null;
        for(EoliaListContainerItem cont : itemsList){
            if(cont.getId() == id){
                container = cont;
            }
        }
        if(container != null){
            for(EoliaSubListItem sub : container.getList()){
                if(unselect) {
                    if(geographicMobilityDepartment.contains(sub.getId())){
                        removeGeographicMobility(sub.getId(), false);
                    }
                } else {
                    if(!geographicMobilityDepartment.contains(sub.getId())) {
                        geographicMobilityDepartment.add(sub.getId());
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A department id found under several regions adds every one of those parents; the contains
     * checks keep both lists free of repeats.
     */
    private void changeRegionOfDepartment(int id) {
        for(EoliaListContainerItem cont : itemsList){
            for(EoliaSubListItem sub : cont.getList()) {
                if (sub.getId() == id) {
                    if (!geographicMobilityRegion.contains(cont.getId())) {
                        geographicMobilityRegion.add(cont.getId());
                    }
                    if (!geographicMobilityDepartment.contains(id)) {
                        geographicMobilityDepartment.add(id);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeGeographicMobility(int id, boolean isRegion) {
        if(isRegion){
            // Integer.valueOf makes this List.remove(Object), removing the value; remove(int)
            // would drop by index, so removing id 3 would delete the fourth element.
            geographicMobilityRegion.remove(Integer.valueOf(id));
            changeAllDepartmentFromARegion(id, true);
        } else {
            // Unselecting a department leaves its parent region selected.
            geographicMobilityDepartment.remove(Integer.valueOf(id));
        }
    }
}
