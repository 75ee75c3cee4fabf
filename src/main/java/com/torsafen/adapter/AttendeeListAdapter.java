package com.torsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsafen.R;
import com.torsafen.beans.Person;

import java.util.ArrayList;

/**
 * The attendees picked for a room booking: name and e-mail, one row each.
 */
public class AttendeeListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Person> attendees;

    public AttendeeListAdapter(Context context, ArrayList<Person> attendees) {
        this.context = context;
        this.attendees = attendees;
    }

    /**
     * The caller hands in its own list, the one the booking is made of: it is only taken as it is,
     * never cleared or refilled.
     */
    public void updateData(ArrayList<Person> attendees) {
        this.attendees = attendees;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attendees.size();
    }

    @Override
    public Object getItem(int position) {
        return attendees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.attendee_item, parent, false);
        }

        Person attendee = attendees.get(position);
        ((TextView) view.findViewById(R.id.attendee_name_item)).setText(attendee.getName() + " " + attendee.getFirstname());
        ((TextView) view.findViewById(R.id.attendee_email_item)).setText(attendee.getEmail());

        return view;
    }
}
