/*
 * Holds three strings, msg, date and received; only date has a setter, and none of them are parsed
 * here.
 */
package de.talnolor.hci.model;

public class HCISubscrEventRT {
    private String msg;
    private String date;
    private String received;

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReceived() {
        return received;
    }
}
