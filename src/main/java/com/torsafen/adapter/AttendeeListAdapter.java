package com.torsafen.adapter;

import android.content.Context;

import com.torsafen.beans.Person;

import java.util.ArrayList;

/**
 * The attendees picked for a room booking, one row each as in the directory search. updateData
 * only takes the list handed in, the one the booking is made of: it is never cleared or refilled.
 */
public class AttendeeListAdapter extends SearchListAdapter {

    public AttendeeListAdapter(Context context, ArrayList<Person> attendees) {
        super(context, attendees);
    }
}
