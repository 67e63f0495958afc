package de.talnolor.data.request.connection.groups;

/**
 * A connection request that groups refer to by id; autosend requests are sent with every
 * search, the others only when a group that needs them is shown.
 */
public class RequestConfiguration {

    private String id;
    private boolean autosend;

    public String getId() {
        return id;
    }

    public boolean isAutosend() {
        return autosend;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAutosend(boolean autosend) {
        this.autosend = autosend;
    }
}
