/*
 * Search request tied to an existing trip, identified by a mode, a jid, location data and
 * reconstructions. It also holds departure and arrival locations, filters, via points, change-time
 * limits and output flags. It extends HCIServiceRequest directly, not the trip-search request, so
 * its trip-search-like fields are separate declarations. Changing either class leaves the other as
 * it was.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_SearchOnTrip extends HCIServiceRequest {
    private HCISearchOnTripMode sotMode;
    private String jid;
    private HCILocationData locData;
    /**
     * Each list field starts as an empty ArrayList, so an unset list is sent as empty rather than
     * null. Each setter stores the given reference without copying it.
     */
    private List<HCIReconstruction> reconL = new ArrayList<>();
    private List<HCILocation> depLocL = new ArrayList<>();
    private List<HCILocation> arrLocL = new ArrayList<>();
    private Boolean indoor;
    private HCIPTSearchMode pt;
    private Boolean outFrwd;
    private Boolean retFrwd;
    /**
     * getJnyFltrL and getGisFltrL return the live lists, so adding to the returned list changes
     * this request.
     */
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private List<HCIGisFilter> gisFltrL = new ArrayList<>();
    private List<HCIViaLocation> viaLocL = new ArrayList<>();
    private List<HCIAntiViaLocation> antiViaLocL = new ArrayList<>();
    /**
     * The four change-time and change-count values are Integer wrappers that stay null until set,
     * which keeps "not given" apart from zero.
     */
    private Integer minChgTime;
    private Integer supplChgTime;
    private Integer extChgTime;
    private Integer maxChg;
    private Boolean economic;
    private Boolean ushrp;
    /**
     * trfReq and the getTariff flag are independent fields; setting one does not set the other.
     */
    private HCITariffRequest trfReq;
    private Boolean getTariff;
    private Boolean getPolyline;
    private Boolean getPasslist;
    private Boolean getEco;

    public void setSotMode(HCISearchOnTripMode sotMode) {
        this.sotMode = sotMode;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setLocData(HCILocationData locData) {
        this.locData = locData;
    }

    public void setReconL(List<HCIReconstruction> reconL) {
        this.reconL = reconL;
    }

    public void setDepLocL(List<HCILocation> depLocL) {
        this.depLocL = depLocL;
    }

    public void setArrLocL(List<HCILocation> arrLocL) {
        this.arrLocL = arrLocL;
    }

    public void setIndoor(Boolean indoor) {
        this.indoor = indoor;
    }

    public void setPt(HCIPTSearchMode pt) {
        this.pt = pt;
    }

    public void setOutFrwd(Boolean outFrwd) {
        this.outFrwd = outFrwd;
    }

    public void setRetFrwd(Boolean retFrwd) {
        this.retFrwd = retFrwd;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public List<HCIGisFilter> getGisFltrL() {
        return gisFltrL;
    }

    public void setGisFltrL(List<HCIGisFilter> gisFltrL) {
        this.gisFltrL = gisFltrL;
    }

    public void setViaLocL(List<HCIViaLocation> viaLocL) {
        this.viaLocL = viaLocL;
    }

    public void setAntiViaLocL(List<HCIAntiViaLocation> antiViaLocL) {
        this.antiViaLocL = antiViaLocL;
    }

    public void setMinChgTime(Integer minChgTime) {
        this.minChgTime = minChgTime;
    }

    public void setSupplChgTime(Integer supplChgTime) {
        this.supplChgTime = supplChgTime;
    }

    public void setExtChgTime(Integer extChgTime) {
        this.extChgTime = extChgTime;
    }

    public void setMaxChg(Integer maxChg) {
        this.maxChg = maxChg;
    }

    public void setEconomic(Boolean economic) {
        this.economic = economic;
    }

    public void setUshrp(Boolean ushrp) {
        this.ushrp = ushrp;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }

    public void setGetTariff(Boolean getTariff) {
        this.getTariff = getTariff;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public void setGetEco(Boolean getEco) {
        this.getEco = getEco;
    }
}
