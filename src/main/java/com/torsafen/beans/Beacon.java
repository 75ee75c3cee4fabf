package com.torsafen.beans;

/**
 * Identity of a beacon: its proximity UUID, major and minor.
 */
public class Beacon {

    private String uuid;

    private int maj;

    private int min;

    public Beacon() {

    }

    public Beacon(String uuid, int maj, int min) {
        this.uuid = uuid;
        this.maj = maj;
        this.min = min;
    }

    /**
     * uuid:major:minor as a string, so that major 1 / minor 14 and major 11 / minor 4 differ. The
     * beacon library reports UUIDs in lower case, so the UUID is lower-cased here, and a beacon
     * seen and its definition in the beacons file get the same id.
     */
    public String getUniqueBeaconId() {
        return uuid.toLowerCase() + ":" + maj + ":" + min;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMaj() {
        return maj;
    }

    public void setMaj(int maj) {
        this.maj = maj;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
