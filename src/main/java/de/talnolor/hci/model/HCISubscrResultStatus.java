/*
 * Status of a subscription call: an HCISubscrResultCode, an HCISubscrError and a free-text
 * internalError string, all read through getters only and null until assigned.
 */
package de.talnolor.hci.model;

public class HCISubscrResultStatus {
    private HCISubscrResultCode resultCode;
    private HCISubscrError externalError;
    private String internalError;

    public HCISubscrResultCode getResultCode() {
        return resultCode;
    }

    public HCISubscrError getExternalError() {
        return externalError;
    }

    public String getInternalError() {
        return internalError;
    }
}
