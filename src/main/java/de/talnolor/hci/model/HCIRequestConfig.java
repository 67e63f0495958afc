/*
 * Write-only settings for a frame: a polyline encoding and a realtime mode, each set through its
 * setter and with no getters.
 */
package de.talnolor.hci.model;

public class HCIRequestConfig {
    private HCIPolylineEncoding polyEnc;
    private HCIRealtimeMode rtMode;

    public void setPolyEnc(HCIPolylineEncoding polyEnc) {
        this.polyEnc = polyEnc;
    }

    public void setRtMode(HCIRealtimeMode rtMode) {
        this.rtMode = rtMode;
    }
}
