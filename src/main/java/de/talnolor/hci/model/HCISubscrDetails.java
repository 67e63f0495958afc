package de.talnolor.hci.model;

public class HCISubscrDetails {
    private Integer subscrId;
    private String status;
    private HCISubscrEventHistory eventHistory;

    public Integer getSubscrId() {
        return subscrId;
    }

    public String getStatus() {
        return status;
    }

    public HCISubscrEventHistory getEventHistory() {
        return eventHistory;
    }
}
