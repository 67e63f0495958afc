package de.talnolor.hci.model;

/**
 * Request to update a user's channel, replacing it with the given channel object.
 */
public class HCIServiceRequest_SubscrChannelUpdate extends HCIServiceRequest {
    private String userId;
    private HCISubscrChannel channel;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(HCISubscrChannel channel) {
        this.channel = channel;
    }
}
