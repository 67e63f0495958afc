/*
 * Single-constant enum that Gson serializes as CUSTOMER_TYPE, with fromValue for turning a string
 * back into the constant.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCISubscrChannelOptionType {
    @SerializedName("CUSTOMER_TYPE")
    CUSTOMER_TYPE("CUSTOMER_TYPE");

    private final String value;

    HCISubscrChannelOptionType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Scans values() and compares the stored strings exactly; "customer_type" or null matches
     * nothing and throws IllegalArgumentException, with that input as the message.
     */
    public static HCISubscrChannelOptionType fromValue(String value) {
        for (HCISubscrChannelOptionType c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
