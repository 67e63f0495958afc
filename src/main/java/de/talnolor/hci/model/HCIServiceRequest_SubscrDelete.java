package de.talnolor.hci.model;

/**
 * Request to delete one subscription, named by user id and an Integer subscription id that stays
 * null until set.
 */
public class HCIServiceRequest_SubscrDelete extends HCIServiceRequest {
    private String userId;
    private Integer subscrId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }
}
