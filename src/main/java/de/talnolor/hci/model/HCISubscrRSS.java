package de.talnolor.hci.model;

/**
 * Subscription of an RSS feed, named by its url; active false keeps it without notifications.
 */
public class HCISubscrRSS {
    private String url;
    private String address;
    private Boolean active;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
