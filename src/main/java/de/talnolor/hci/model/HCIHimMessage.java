/*
 * Holds one message: its hid, a head and a text string, an Integer prio and an icoX. All fields
 * are read-only through this class and null when unset.
 */
package de.talnolor.hci.model;

public class HCIHimMessage {
    private String hid;
    private String head;
    private String text;
    private Integer prio;
    private Integer icoX;

    public String getHid() {
        return hid;
    }

    public String getHead() {
        return head;
    }

    public String getText() {
        return text;
    }

    public Integer getPrio() {
        return prio;
    }

    public Integer getIcoX() {
        return icoX;
    }
}
