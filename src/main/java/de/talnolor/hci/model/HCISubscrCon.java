/*
 * Mutable bean for a connection subscription: a context string, a list of HCISubscrMonitorFlags
 * and an HCISubscrDays, each with its own getter and setter.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscription of one connection, named by its reconstruction context.
 */
public class HCISubscrCon {
    private String ctxRecon;
    /**
     * Starts empty; setMonitorFlags stores the given list itself, so the caller and this object
     * share it.
     */
    private List<HCISubscrMonitorFlags> monitorFlags = new ArrayList<>();
    /**
     * Null until set; the getter and setter share this object rather than copying it.
     */
    private HCISubscrDays serviceDays;

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    public List<HCISubscrMonitorFlags> getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(List<HCISubscrMonitorFlags> monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    public HCISubscrDays getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(HCISubscrDays serviceDays) {
        this.serviceDays = serviceDays;
    }
}
