/*
 * A single boxed Integer subscription id with a getter; the id is null until assigned.
 */
package de.talnolor.hci.model;

public class HCISubscrResultIntvl {
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }
}
