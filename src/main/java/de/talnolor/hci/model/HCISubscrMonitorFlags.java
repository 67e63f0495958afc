/*
 * String-backed enum of three flags whose Gson names equal the constant names, with toString and a
 * fromValue lookup from string to constant.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

/** The monitor flags the app's configuration names (haf_push_monitorflags_flags_*). */
public enum HCISubscrMonitorFlags {
    @SerializedName("DELAY")
    DELAY("DELAY"),
    @SerializedName("CANCEL")
    CANCEL("CANCEL"),
    @SerializedName("PLATFORM")
    PLATFORM("PLATFORM");

    private final String value;

    HCISubscrMonitorFlags(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Scans values() in declaration order and returns the first exact match, so "DELAY" gives
     * DELAY, while "delay" or null throws IllegalArgumentException.
     */
    public static HCISubscrMonitorFlags fromValue(String value) {
        for (HCISubscrMonitorFlags c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
