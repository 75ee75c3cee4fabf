package com.torsafen.beans;

/**
 * A beacon defined in the beacons file: its name, whether it is shown without directory
 * credentials, its type (Web, Text or Room), the detail for that type (address, message or room
 * mailbox) and the action that a tap runs.
 */
public class ActionBeacon extends Beacon {

    private String name;

    private boolean visibility;

    private String type;

    private String detail;

    private Runnable action;

    public ActionBeacon() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Runnable getAction() {
        return action;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }
}
