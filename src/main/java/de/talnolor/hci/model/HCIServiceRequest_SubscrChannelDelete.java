package de.talnolor.hci.model;

/**
 * Request to delete one channel, named by user id and channel id.
 */
public class HCIServiceRequest_SubscrChannelDelete extends HCIServiceRequest {
    private String userId;
    private String channelId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
