/*
 * Same two fields as user creation: the HCISubscrResultStatus and the affected user id string.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_SubscrUserDelete extends HCIServiceResult {
    private HCISubscrResultStatus result;
    private String userId;

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public String getUserId() {
        return userId;
    }
}
