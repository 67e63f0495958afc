/*
 * Result with the same two fields as channel creation: an HCISubscrResultStatus and an
 * HCISubscrChannel, with getters only.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_SubscrChannelUpdate extends HCIServiceResult {
    private HCISubscrResultStatus result;
    private HCISubscrChannel channel;

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public HCISubscrChannel getChannel() {
        return channel;
    }
}
