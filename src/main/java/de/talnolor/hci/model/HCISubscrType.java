/*
 * String-backed enum of eleven subscription types, each serialized by Gson under its own name,
 * with toString returning that name and fromValue mapping a string back to its constant. The names
 * fall into DETAILS_, STATISTICS_ and FEED_ families, placed between UNDEF and INCOMP.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCISubscrType {
    @SerializedName("UNDEF")
    UNDEF("UNDEF"),
    @SerializedName("DETAILS_JOURNEY")
    DETAILS_JOURNEY("DETAILS_JOURNEY"),
    @SerializedName("DETAILS_CONNECTION")
    DETAILS_CONNECTION("DETAILS_CONNECTION"),
    @SerializedName("DETAILS_INTERVAL")
    DETAILS_INTERVAL("DETAILS_INTERVAL"),
    @SerializedName("STATISTICS_REGION")
    STATISTICS_REGION("STATISTICS_REGION"),
    @SerializedName("STATISTICS_LINE")
    STATISTICS_LINE("STATISTICS_LINE"),
    @SerializedName("STATISTICS_STOP")
    STATISTICS_STOP("STATISTICS_STOP"),
    @SerializedName("STATISTICS_ORGANISATION")
    STATISTICS_ORGANISATION("STATISTICS_ORGANISATION"),
    @SerializedName("FEED_RSS")
    FEED_RSS("FEED_RSS"),
    @SerializedName("FEED_TWITTER")
    FEED_TWITTER("FEED_TWITTER"),
    @SerializedName("INCOMP")
    INCOMP("INCOMP");

    private final String value;

    HCISubscrType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Linear scan over all eleven constants using exact string equality; "FEED_RSS" returns
     * FEED_RSS, while an unknown, lowercase or null value throws IllegalArgumentException rather
     * than falling back to any constant.
     */
    public static HCISubscrType fromValue(String value) {
        for (HCISubscrType c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
