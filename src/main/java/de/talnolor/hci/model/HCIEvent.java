/*
 * Holds an event's name, groupid, icoX, urlX and webview string, plus its messages. None of the
 * fields has a setter. msgL starts as an empty list, and getMsgL returns that same list rather
 * than a copy.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIEvent {
    private String name;
    private String groupid;
    private Integer icoX;
    private Integer urlX;
    private String webview;
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getGroupid() {
        return groupid;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Integer getUrlX() {
        return urlX;
    }

    public String getWebview() {
        return webview;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }
}
