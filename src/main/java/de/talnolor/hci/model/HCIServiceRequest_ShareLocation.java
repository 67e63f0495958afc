/*
 * Request to share a location, made of an action, a direction flag, the location, a date and time
 * string, and a share mode. All fields stay null until set.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_ShareLocation extends HCIServiceRequest {
    private HCIShareLocationAction act;
    private Boolean frwd;
    private HCILocation loc;
    private String date;
    /**
     * date and time are plain strings. Nothing here parses or checks them, so their format is left
     * to the caller.
     */
    private String time;
    private HCIShareMode mode;

    public void setAct(HCIShareLocationAction act) {
        this.act = act;
    }

    public void setFrwd(Boolean frwd) {
        this.frwd = frwd;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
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

    public HCIShareMode getMode() {
        return mode;
    }

    public void setMode(HCIShareMode mode) {
        this.mode = mode;
    }
}
