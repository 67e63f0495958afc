/*
 * Write-only request payload with lineId and pid strings and a Boolean reslvHimMsgs, which stays
 * null, not false, until set.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_LineDetails extends HCIServiceRequest {
    private String lineId;
    private String pid;
    private Boolean reslvHimMsgs;

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setReslvHimMsgs(Boolean reslvHimMsgs) {
        this.reslvHimMsgs = reslvHimMsgs;
    }
}
