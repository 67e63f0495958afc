/*
 * Result with the same fields as subscription creation: an HCISubscrResultStatus and a boxed
 * Integer subscription id that may be null.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_SubscrUpdate extends HCIServiceResult {
    private HCISubscrResultStatus result;
    private Integer subscrId;

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public Integer getSubscrId() {
        return subscrId;
    }
}
