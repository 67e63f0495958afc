/*
 * Pairs an eventX and a locX with a date string and a time string. Date and time have setters and
 * are stored unparsed. The two Integer fields can only be read.
 */
package de.talnolor.hci.model;

public class HCIEventLocation {
    private Integer eventX;
    private Integer locX;
    private String date;
    private String time;

    public Integer getEventX() {
        return eventX;
    }

    public Integer getLocX() {
        return locX;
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
