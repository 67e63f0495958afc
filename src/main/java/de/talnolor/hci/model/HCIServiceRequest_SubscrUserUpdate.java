package de.talnolor.hci.model;

/**
 * Request to update a user, given only a user id.
 */
public class HCIServiceRequest_SubscrUserUpdate extends HCIServiceRequest {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
