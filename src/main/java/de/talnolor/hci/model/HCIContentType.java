/*
 * Ten content kinds; for each constant, the @SerializedName string, the stored value and the
 * toString result are the same text. A JSON value outside these ten is matched by no constant
 * here.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

public enum HCIContentType {
    @SerializedName("WEBVIEW_TARIFF")
    WEBVIEW_TARIFF("WEBVIEW_TARIFF"),
    @SerializedName("LIB_TARIFF")
    LIB_TARIFF("LIB_TARIFF"),
    @SerializedName("UNDEF")
    UNDEF("UNDEF"),
    @SerializedName("HTML")
    HTML("HTML"),
    @SerializedName("URL_EXT")
    URL_EXT("URL_EXT"),
    @SerializedName("URL_INT")
    URL_INT("URL_INT"),
    @SerializedName("URL_UNIVERSAL")
    URL_UNIVERSAL("URL_UNIVERSAL"),
    @SerializedName("URL_APP")
    URL_APP("URL_APP"),
    @SerializedName("APP_CTX")
    APP_CTX("APP_CTX"),
    @SerializedName("XBOOK_CTX")
    XBOOK_CTX("XBOOK_CTX");

    private final String value;

    HCIContentType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
