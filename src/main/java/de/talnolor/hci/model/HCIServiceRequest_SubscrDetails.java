package de.talnolor.hci.model;

/**
 * Request for the details of one subscription, named by user id and subscription id, each with a
 * getter and a setter.
 */
public class HCIServiceRequest_SubscrDetails extends HCIServiceRequest {
    private String userId;
    private Integer subscrId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }
}
