/*
 * Offers auto-complete suggestions of EoliaSubListItem values, matching the typed text anywhere in
 * each title regardless of case. The constructor snapshots the full list. nameFilter searches that
 * snapshot and publishes the matches by clearing and refilling the list the adapter displays. Each
 * row is inflated from the supplied layout, and its first child shows the title.
 */
package com.torsafen.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;

import com.torsafen.beans.candidate.EoliaSubListItem;

import java.util.ArrayList;

public class EoliaSubListAutoCompleteAdapter extends ArrayAdapter<EoliaSubListItem> {
    private final String TAG = EoliaListAutoCompleteAdapter.class.getSimpleName();

    private ArrayList<EoliaSubListItem> items;
    /**
     * items is the same list given to ArrayAdapter, so clear and add in publishResults change it.
     * itemsAll is a shallow clone taken before any filtering, so every original choice stays
     * available for later searches.
     */
    private ArrayList<EoliaSubListItem> itemsAll;
    private ArrayList<EoliaSubListItem> suggestions;
    private int viewResourceId;

    public EoliaSubListAutoCompleteAdapter(Context context, int viewResourceId, ArrayList<EoliaSubListItem> items) {
        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<EoliaSubListItem>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(this.viewResourceId, null);
        }

        // The position indexes the currently displayed matches, not the full set.
        EoliaSubListItem item = items.get(position);
        if (item != null) {
            // The inflated layout's root must be a LinearLayout whose first child is an
            // AppCompatTextView, or one of the casts fails.
            View child = ((LinearLayout)v).getChildAt(0);
            ((AppCompatTextView)child).setText(items.get(position).getTitle());
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {

        @Override
        public String convertResultToString(Object resultValue) {
            // This returns the title, so choosing a suggestion puts that item's title into the
            // text field.
            return ((EoliaSubListItem)(resultValue)).getTitle();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if(constraint != null) {

                // Each run fills a new suggestions list, so the one handed out as the previous
                // result is not changed while it is published.
                suggestions = new ArrayList<>();
                for (EoliaSubListItem item : itemsAll) {
                    // Both sides are lowercased before contains, so typing "NORD" matches a title
                    // such as "Nord-Est".
                    if(item.getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(item);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

                return filterResults;
            } else {
                // A null constraint yields empty results with a count of 0, so publishResults
                // keeps the current list.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            ArrayList<EoliaSubListItem> filteredList = (ArrayList<EoliaSubListItem>) results.values;
            // Only a non-zero count replaces the displayed list. With zero matches, the earlier
            // suggestions remain on screen.
            if(results.count > 0) {
                clear();
                for (EoliaSubListItem c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };
}
