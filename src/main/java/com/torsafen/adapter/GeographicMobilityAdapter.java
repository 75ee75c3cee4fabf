/*
 * Flattens regions and their departments into one checkbox list, in which each
 * EoliaListContainerItem is followed by its EoliaSubListItem entries. Each entry's class decides
 * its row type, its layout, and which id list supplies its checked state. Toggling a box reports
 * the entry's id and whether it is a region to IGeographicListListener. The adapter itself only
 * reads the two id lists passed in.
 */
package com.torsafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.beans.candidate.EoliaSubListItem;
import com.torsafen.listener.IGeographicListListener;

import java.util.ArrayList;
import java.util.List;

public class GeographicMobilityAdapter extends RecyclerView.Adapter<GeographicMobilityAdapter.GeographicViewHolder> {
    private static final String TAG = GeographicMobilityAdapter.class.getSimpleName();
    private static final int TYPE_REGION = 1;
    private static final int TYPE_DEPARTMENT = 2;

    private final Context context;
    private List<EoliaListContainerItem> _containers;
    /**
     * The flat list mixes both types in display order. A region A with departments d1 and d2,
     * followed by a region B with no list, gives [A, d1, d2, B], and positions index this list.
     */
    private List<Object> _data;
    private final IGeographicListListener listener;
    /**
     * These id lists are read on every bind through contains, so the checked state shown follows
     * their contents at bind time.
     */
    private final List<Integer> geographicMobilityDepartment;
    private final List<Integer> geographicMobilityRegion;

    public GeographicMobilityAdapter(Context context,
                                     List<EoliaListContainerItem> regions,
                                     List<Integer> geographicMobilityDepartment,
                                     List<Integer> geographicMobilityRegion,
                                     IGeographicListListener listener) {
        this.context = context;
        this._containers = regions;
        this.geographicMobilityDepartment = geographicMobilityDepartment;
        this.geographicMobilityRegion = geographicMobilityRegion;
        this._data = new ArrayList<>();
        for (EoliaListContainerItem container: this._containers) {
            this._data.add(container);
            // A region whose list is null contributes only its own row and no department rows.
            if (container.getList() != null) {
                for (EoliaSubListItem subItem : container.getList()) {
                    _data.add(subItem);
                }
            }
        }
        this.listener = listener;
    }

    @Override
    public GeographicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Regions use item_geographic. Every other view type, which here means departments, uses
        // item_geographic_department.
        if (viewType == TYPE_REGION) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_geographic, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_geographic_department, parent, false);
        }
        return new GeographicViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is chosen by the class of the entry at that position, so it always matches
        // the layout that onCreateViewHolder picks.
        return _data.get(position) instanceof EoliaListContainerItem ? TYPE_REGION : TYPE_DEPARTMENT;
    }

    @Override
    public void onBindViewHolder(GeographicViewHolder holder, int position) {
        // The listener is detached before setChecked and reattached afterwards. Otherwise binding
        // a recycled row would fire onCheckedChanged and report an add or remove the user never
        // made.
        holder.removeListener();
        Object item = _data.get(position);
        // item is updated on every bind so the checkbox callback acts on the entry now shown, not
        // on the one the holder first displayed.
        holder.item = item;
        if (item instanceof  EoliaListContainerItem) {
            holder.labelMobility.setText(((EoliaListContainerItem) item).getName());
            // Region rows are checked against geographicMobilityRegion and department rows against
            // geographicMobilityDepartment, so an id is looked up only in the list for its own
            // kind.
            boolean checked = this.geographicMobilityRegion.contains(((EoliaListContainerItem) item).getId());
            holder.checkMobility.setChecked(checked);
        } else {
            holder.labelMobility.setText(((EoliaSubListItem) item).getTitle());
            boolean checked = this.geographicMobilityDepartment.contains(((EoliaSubListItem) item).getId());
            holder.checkMobility.setChecked(checked);
        }
        holder.addListener();
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    class GeographicViewHolder extends RecyclerView.ViewHolder
    implements CompoundButton.OnCheckedChangeListener {
        /**
         * item holds either an EoliaListContainerItem or an EoliaSubListItem. onCheckedChanged
         * uses its class to pick the cast and the region flag.
         */
        public Object item;
        private final CheckBox checkMobility;
        private final TextView labelMobility;

        GeographicViewHolder(View itemView) {
            super(itemView);
            checkMobility = itemView.findViewById(R.id.geographic_checkbox);
            labelMobility = itemView.findViewById(R.id.geographic_label);
        }

        private void addListener() {
            checkMobility.setOnCheckedChangeListener(this);
        }

        private void removeListener() {
            checkMobility.setOnCheckedChangeListener(null);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // The boolean passed with the id is true for a region and false for a department,
            // which lets the listener keep the two id kinds apart.
            if (checked) {
                if (item instanceof  EoliaListContainerItem) {
                    listener.addGeographicMobility(((EoliaListContainerItem) item).getId(), true);
                } else {
                    listener.addGeographicMobility(((EoliaSubListItem) item).getId(), false);
                }
            } else {
                if (item instanceof  EoliaListContainerItem) {
                    listener.removeGeographicMobility(((EoliaListContainerItem) item).getId(), true);
                } else {
                    listener.removeGeographicMobility(((EoliaSubListItem) item).getId(), false);
                }
            }
        }
    }
}
