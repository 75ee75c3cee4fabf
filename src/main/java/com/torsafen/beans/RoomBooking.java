package com.torsafen.beans;

import java.util.ArrayList;

/**
 * A meeting to book in a room now: the body and subject (the agenda) of the invitation, start and
 * end as ISO 8601 strings with a +hh:mm offset, the room mailbox and the attendees picked in the
 * directory.
 */
public class RoomBooking {

    private String body;

    private String subject;

    private String startDateStr;

    private String endDateStr;

    private String roomMail;

    private ArrayList<Person> attendees;

    public RoomBooking(String body, String subject, String startDateStr, String endDateStr, String roomMail, ArrayList<Person> attendees) {
        this.body = body;
        this.subject = subject;
        this.startDateStr = startDateStr;
        this.endDateStr = endDateStr;
        this.roomMail = roomMail;
        this.attendees = attendees;
    }

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public String getStartDateStr() {
        return startDateStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    public String getRoomMail() {
        return roomMail;
    }

    public ArrayList<Person> getAttendees() {
        return attendees;
    }
}
