/*
 * Lists eight journey filter types, from ATTRJ to UIC. Each constant's JSON name, stored value and
 * toString result are the same text as its Java name, so JSON and Java spellings match.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIJourneyFilterType {
    @SerializedName("ATTRJ")
    ATTRJ("ATTRJ"),
    @SerializedName("CTX_RECON")
    CTX_RECON("CTX_RECON"),
    @SerializedName("GROUP")
    GROUP("GROUP"),
    @SerializedName("JID")
    JID("JID"),
    @SerializedName("LINE")
    LINE("LINE"),
    @SerializedName("PROD")
    PROD("PROD"),
    @SerializedName("STATIONS")
    STATIONS("STATIONS"),
    @SerializedName("UIC")
    UIC("UIC");

    private final String value;

    HCIJourneyFilterType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Linear search over values(): fromValue("CTX_RECON") returns CTX_RECON. Any other text,
     * including lower case or null, ends in IllegalArgumentException carrying that text.
     */
    public static HCIJourneyFilterType fromValue(String value) {
        for (HCIJourneyFilterType c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
