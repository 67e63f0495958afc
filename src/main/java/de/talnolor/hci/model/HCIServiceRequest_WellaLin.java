/*
 * Request whose kind is chosen by an HCIWellaLinType. It carries a station location and a
 * direction location, date and time strings, departure and arrival time strings, a duration, a
 * journey cap, a jid, a QR code string and journey filters. Only type, date and time have getters.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_WellaLin extends HCIServiceRequest {
    /**
     * Null until setType is called. Nothing here ties the other fields to a particular type value.
     */
    private HCIWellaLinType type;
    private HCILocation stbLoc;
    private HCILocation dirLoc;
    private String date;
    private String time;
    /**
     * dTimeS and aTimeS are kept apart from date and time and are stored unparsed.
     */
    private String dTimeS;
    private String aTimeS;
    /**
     * dur and maxJny are Integer wrappers, so an unset value stays null instead of zero.
     */
    private Integer dur;
    private Integer maxJny;
    private String jid;
    private String qrCode;
    /**
     * Starts empty, and setJnyFltrL stores the caller's list reference.
     */
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();

    public HCIWellaLinType getType() {
        return type;
    }

    public void setType(HCIWellaLinType type) {
        this.type = type;
    }

    public void setStbLoc(HCILocation stbLoc) {
        this.stbLoc = stbLoc;
    }

    public void setDirLoc(HCILocation dirLoc) {
        this.dirLoc = dirLoc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDTimeS(String dTimeS) {
        this.dTimeS = dTimeS;
    }

    public void setATimeS(String aTimeS) {
        this.aTimeS = aTimeS;
    }

    public void setDur(Integer dur) {
        this.dur = dur;
    }

    public void setMaxJny(Integer maxJny) {
        this.maxJny = maxJny;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }
}
