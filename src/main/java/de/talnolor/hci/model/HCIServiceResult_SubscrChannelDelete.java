/*
 * Result holding only an HCISubscrResultStatus; unlike the create and update results, it carries
 * no channel.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_SubscrChannelDelete extends HCIServiceResult {
    private HCISubscrResultStatus result;

    public HCISubscrResultStatus getResult() {
        return result;
    }
}
