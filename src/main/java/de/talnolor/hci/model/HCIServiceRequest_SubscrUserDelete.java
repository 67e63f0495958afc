package de.talnolor.hci.model;

/**
 * Request to delete a user, given only a user id.
 */
public class HCIServiceRequest_SubscrUserDelete extends HCIServiceRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
