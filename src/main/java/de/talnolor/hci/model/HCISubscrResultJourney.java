/*
 * Carries just a boxed Integer subscription id, which may be null, exposed through getSubscrId.
 */
package de.talnolor.hci.model;

public class HCISubscrResultJourney {
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }
}
