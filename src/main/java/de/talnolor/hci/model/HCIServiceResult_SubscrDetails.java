/*
 * Result wrapping a single HCISubscrDetails object, which is null until assigned and read through
 * getDetails.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_SubscrDetails extends HCIServiceResult {
    private HCISubscrDetails details;

    public HCISubscrDetails getDetails() {
        return details;
    }
}
