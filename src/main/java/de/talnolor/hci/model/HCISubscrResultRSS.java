/*
 * Only field is a boxed Integer subscription id, read through its getter and null when unset.
 */
package de.talnolor.hci.model;

public class HCISubscrResultRSS {
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }
}
