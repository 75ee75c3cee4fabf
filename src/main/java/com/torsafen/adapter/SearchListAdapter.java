package com.torsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.Person;

import java.util.List;

/**
 * One row per person found in the directory, in list order: row N shows persons.get(N).
 */
public class SearchListAdapter extends BaseAdapter {

    private Context context;
    private List<Person> persons;

    public SearchListAdapter(Context context, List<Person> persons) {
        this.context = context;
        this.persons = persons;
    }

    /**
     * Swaps in the results of a new search.
     */
    public void updateData(List<Person> persons) {
        this.persons = persons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_person_item, parent, false);
        }

        Person person = persons.get(position);
        ((TextView) view.findViewById(R.id.search_name_person_item)).setText(person.getName() + " " + person.getFirstname());
        ((TextView) view.findViewById(R.id.search_job_person_item)).setText(person.getJob());
        ((TextView) view.findViewById(R.id.search_place_person_item)).setText(person.getPlace());

        return view;
    }
}
