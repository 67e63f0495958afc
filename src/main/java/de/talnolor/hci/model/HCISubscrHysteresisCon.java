/*
 * Mutable bean of three boxed Integer settings with getters and setters; no range or unit checks
 * happen here, so any value, including a negative number or null, is stored as given.
 */
package de.talnolor.hci.model;

public class HCISubscrHysteresisCon {
    /**
     * Each field is null until set, and unboxing a null field to int throws NullPointerException.
     */
    private Integer minDeviationInterval;
    private Integer notificationStart;
    private Integer notifyDepartureWithoutRT;

    public Integer getMinDeviationInterval() {
        return minDeviationInterval;
    }

    public void setMinDeviationInterval(Integer minDeviationInterval) {
        this.minDeviationInterval = minDeviationInterval;
    }

    public Integer getNotificationStart() {
        return notificationStart;
    }

    public void setNotificationStart(Integer notificationStart) {
        this.notificationStart = notificationStart;
    }

    public Integer getNotifyDepartureWithoutRT() {
        return notifyDepartureWithoutRT;
    }

    public void setNotifyDepartureWithoutRT(Integer notifyDepartureWithoutRT) {
        this.notifyDepartureWithoutRT = notifyDepartureWithoutRT;
    }
}
