/*
 * Gson model with a settable string id and an autosend flag that starts false.
 */
package de.talnolor.hci.model;

public class HCIConnectionGroupRequest {
    private String id;
    private Boolean autosend = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getAutosend() {
        return autosend;
    }
}
