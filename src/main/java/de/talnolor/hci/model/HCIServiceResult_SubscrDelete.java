/*
 * Result holding only a boxed Integer subscription id, with no HCISubscrResultStatus, unlike the
 * create and update results.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_SubscrDelete extends HCIServiceResult {
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }
}
