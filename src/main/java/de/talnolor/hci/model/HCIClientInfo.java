/*
 * Read-only Gson model: a code, a url and a message, with getters only.
 */
package de.talnolor.hci.model;

public class HCIClientInfo {
    private HCIClientInfoCode code;
    private String url;
    private String msg;

    public HCIClientInfoCode getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }
}
