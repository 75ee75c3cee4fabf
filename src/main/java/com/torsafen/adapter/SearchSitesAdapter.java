/*
 * Lists Site objects as search suggestions through a CursorAdapter, but takes the row contents
 * from an in-memory list instead of the cursor's columns. items is the list currently shown, and
 * orig is a copy of the starting rows. getFilter matches the typed text against orig, and
 * publishResults replaces the contents of items before asking the view to refresh. newView
 * inflates a row and tags it with a ViewHolder, which bindView later reads back.
 */
package com.torsafen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.Site;

import java.util.ArrayList;
import java.util.List;

public class SearchSitesAdapter extends CursorAdapter implements Filterable {

    private List<Site> items;
    private List<Site> orig;

    public SearchSitesAdapter(Context context, Cursor cursor, List<Site> contentRows) {
        super(context, cursor, false);
        // items is the caller's list itself, so clearing it in publishResults also empties that
        // list; orig is a separate copy that filtering reads from.
        items = contentRows;
        orig = new ArrayList<>();
        orig.addAll(contentRows);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        final LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.search_sites_item, parent, false);

        holder.textViewName = (TextView) view.findViewById(R.id.search_name_site_item);
        holder.textViewCityCountry = (TextView) view.findViewById(R.id.search_city_country_site_item);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The cursor only supplies a position here; the Site comes from items at that index, so
        // the cursor's rows must line up with items.
        final Site site = items.get(cursor.getPosition());

        if(site != null) {
            holder.textViewName.setText(site.getName());
            // City "Lyon" with country "France" gives "Lyon, FRANCE".
            holder.textViewCityCountry.setText((site.getCity() + ", " + site.getCountryComplete().toUpperCase()));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end of items give null instead of throwing.
        return (position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just list positions, so they change whenever filtering changes items.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            //Invoked in a worker thread to filter the data according to the
            //constraint. Subclasses must implement this method to perform the filtering
            //operation. Results computed by the filtering operation must be returned as a
            //FilterResults that will then be published in the UI thread through
            //publishResults(CharSequence, FilterResults).
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults filterResults = new FilterResults();
                final List<Site> results = new ArrayList<>();

                // A null constraint returns the whole of orig, unfiltered.
                if(constraint == null) {
                    filterResults.values = orig;
                    filterResults.count = orig.size();
                } else {
                    if(orig != null && !orig.isEmpty()) {
                        // Matching ignores case and looks for the text anywhere in the name,
                        // country or city, so "par" matches a site in "Paris". An empty string
                        // matches every site.
                        final String filteredContent = constraint.toString().toLowerCase();

                        for(final Site site : orig) {
                            if(site.getName().toLowerCase().contains(filteredContent) ||
                                    site.getCountryComplete().toLowerCase().contains(filteredContent) ||
                                    site.getCity().toLowerCase().contains(filteredContent)) {
                                results.add(site);
                            }
                        }
                    }
                    filterResults.values = results;
                    filterResults.count = results.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // items is cleared first and refilled only when the result is a List, so any other
                // value leaves it empty.
                items.clear();
                if(results.values instanceof List) {
                    items.addAll((List<Site>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }

    private static class ViewHolder {
        TextView textViewName;
        TextView textViewCityCountry;
    }
}
