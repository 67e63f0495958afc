/*
 * Wraps one boxed Integer subscription id; unboxing it to int throws NullPointerException if it is
 * null.
 */
package de.talnolor.hci.model;

public class HCISubscrResultStatistics {
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }
}
