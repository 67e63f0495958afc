package de.talnolor.hci.model;

/**
 * Request to list subscriptions, given only a user id.
 */
public class HCIServiceRequest_SubscrSearch extends HCIServiceRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
