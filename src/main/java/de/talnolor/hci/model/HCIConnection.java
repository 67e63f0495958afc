/*
 * One connection of a search answer, filled by Gson: summary values, its sections in secL,
 * messages, tariff data, scores and flags. Lists start empty and the Boolean flags start false, so
 * code reading a parsed connection meets empty lists and false rather than null while the JSON
 * leaves a key out. Getters return the stored lists, not copies, so changes through them alter
 * this connection.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIConnection {
    private String cid;
    private String date;
    private String dur;
    private Integer chg;
    private Integer dist;
    /** -1 while the answer names none, as a stored connection reads it (JsonConnection). */
    private Integer useableTime = -1;
    private String cksum;
    private List<HCIConSection> secL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private HCIServiceDays sDays;
    private HCIReconstruction recon;
    private HCITariffResult trfRes;
    /**
     * Starts empty like secL and msgL, so a connection whose JSON lacks ovwTrfRefL yields an empty
     * list.
     */
    private List<HCITariffRef> ovwTrfRefL = new ArrayList<>();
    private HCIConSubscrState conSubscr;
    /** N (no reservation) while the answer names none. */
    private HCIConResState resState = HCIConResState.N;
    private HCIConError err;
    private HCIConEco eco;
    private Integer badSecRefX;
    /**
     * hasAlt, isAlt and showARSLink all start false, so their getters return false rather than
     * null when the keys are absent.
     */
    private Boolean hasAlt = false;
    private Boolean isAlt = false;
    private Boolean showARSLink = false;
    private Integer sotRating;

    public String getCid() {
        return cid;
    }

    public String getDate() {
        return date;
    }

    /**
     * date is the only field with a setter, so it is the one value code can change once the
     * connection is parsed.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getDur() {
        return dur;
    }

    public Integer getChg() {
        return chg;
    }

    public Integer getDist() {
        return dist;
    }

    public Integer getUseableTime() {
        return useableTime;
    }

    public String getCksum() {
        return cksum;
    }

    public List<HCIConSection> getSecL() {
        return secL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public HCIServiceDays getSDays() {
        return sDays;
    }

    public HCIReconstruction getRecon() {
        return recon;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public List<HCITariffRef> getOvwTrfRefL() {
        return ovwTrfRefL;
    }

    public HCIConSubscrState getConSubscr() {
        return conSubscr;
    }

    public HCIConResState getResState() {
        return resState;
    }

    public HCIConError getErr() {
        return err;
    }

    public HCIConEco getEco() {
        return eco;
    }

    public Integer getBadSecRefX() {
        return badSecRefX;
    }

    public Boolean getHasAlt() {
        return hasAlt;
    }

    public Boolean getIsAlt() {
        return isAlt;
    }

    public Boolean getShowARSLink() {
        return showARSLink;
    }

    public Integer getSotRating() {
        return sotRating;
    }
}
