/*
 * Holds only a boxed Integer subscription id, which is null when unset and read through its
 * getter.
 */
package de.talnolor.hci.model;

public class HCISubscrResultCon {
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }
}
