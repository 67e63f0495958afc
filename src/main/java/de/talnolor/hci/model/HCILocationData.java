/*
 * Bundles an HCILocation with an HCILocationDataType, a date string and a time string. All four
 * fields have getters and setters, and values are stored as given, with no parsing or checks.
 */
package de.talnolor.hci.model;

public class HCILocationData {
    private HCILocation loc;
    /**
     * HCILocationDataType has only DEP, so this field holds DEP or null.
     */
    private HCILocationDataType type;
    private String date;
    private String time;

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public HCILocationDataType getType() {
        return type;
    }

    public void setType(HCILocationDataType type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
