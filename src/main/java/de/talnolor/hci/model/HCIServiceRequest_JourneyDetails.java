/*
 * Request payload with jid and date strings, an HCILocation dLoc, and dDate and dTime strings.
 * Only date has a getter; the rest are write-only, and every field starts null.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_JourneyDetails extends HCIServiceRequest {
    private String jid;
    private String date;
    private HCILocation dLoc;
    private String dDate;
    private String dTime;

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDLoc(HCILocation dLoc) {
        this.dLoc = dLoc;
    }

    public void setDDate(String dDate) {
        this.dDate = dDate;
    }

    public void setDTime(String dTime) {
        this.dTime = dTime;
    }
}
