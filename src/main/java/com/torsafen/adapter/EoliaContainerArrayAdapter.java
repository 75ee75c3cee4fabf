/*
 * Spinner adapter for EoliaListContainerItem values that shows each item's name, both in the
 * closed spinner and in its dropdown. The list passed in is kept here and also handed to
 * ArrayAdapter, and every row reads from it by position.
 */
package com.torsafen.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.candidate.EoliaListContainerItem;

import java.util.List;

public class EoliaContainerArrayAdapter extends ArrayAdapter<EoliaListContainerItem> {
    private List<EoliaListContainerItem> items;
    private Activity activity;

    public EoliaContainerArrayAdapter(Activity activity, List<EoliaListContainerItem> items) {
        super(activity, android.R.layout.simple_dropdown_item_1line, items);
        this.items = items;
        this.activity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // This calls ArrayAdapter's own row builder using simple_dropdown_item_1line and casts the
        // result to TextView. The text that builder sets is then overwritten with the item's name.
        TextView v = (TextView) super.getView(position, convertView, parent);
        if (v == null) {
            v = new TextView(activity);
        }
        v.setText(items.get(position).getName());
        return v;
    }

    @Override
    public EoliaListContainerItem getItem(int position) {
        // This reads straight from the stored list, so it sees whatever the caller's list holds at
        // the time of the call.
        return items.get(position);
    }

    @NonNull
    @Override
    public View getView(int i, View convertView, @NonNull ViewGroup viewGroup) {
        TextView label = (TextView) convertView;

        // With no view to recycle, item_spinner is inflated without a parent. Its root must be a
        // TextView, or the cast fails.
        if (label == null) {
            label = (TextView) (activity.getLayoutInflater().inflate(R.layout.item_spinner, null));
        }

        label.setText(items.get(i).getName());

        return label;
    }
}
