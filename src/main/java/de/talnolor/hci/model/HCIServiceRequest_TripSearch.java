/*
 * Trip-search request holding departure and arrival locations, filters, via and anti-via points,
 * change-time limits, tariff and output flags, and outbound date, time, period and scroll
 * settings. HCIServiceRequest_PartialSearch extends it. Its fields are private, so the subclass
 * reaches them only through these accessors. Every value is stored as given, and nothing is
 * computed or validated here.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_TripSearch extends HCIServiceRequest {
    /**
     * Each list field starts as an empty ArrayList, so a request that never touches it sends an
     * empty list, not null. Setters store the caller's reference without copying.
     */
    private List<HCILocation> depLocL = new ArrayList<>();
    private List<HCILocation> arrLocL = new ArrayList<>();
    private Boolean indoor;
    private HCIPTSearchMode pt;
    private Boolean outFrwd;
    private Boolean retFrwd;
    /**
     * The list getters return these live lists, so adding a filter or via point to the returned
     * list edits the request in place.
     */
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private List<HCIGisFilter> gisFltrL = new ArrayList<>();
    private List<HCIViaLocation> viaLocL = new ArrayList<>();
    private List<HCIAntiViaLocation> antiViaLocL = new ArrayList<>();
    /**
     * Change-time and change-count limits are Integer wrappers that stay null when unset, so zero
     * stays a real value.
     */
    private Integer minChgTime;
    private Integer supplChgTime;
    private Integer extChgTime;
    private Integer maxChg;
    private Boolean economic;
    private Boolean ushrp;
    private HCITariffRequest trfReq;
    private Boolean getTariff;
    private Boolean getPolyline;
    private Boolean getPasslist;
    private Boolean getEco;
    /**
     * outDate and outTime are plain strings, and nothing here parses or checks them.
     */
    private String outDate;
    private String outTime;
    private Integer period;
    /**
     * numF and numB are separate Integer counts, each null until its setter is called.
     */
    private Integer numF;
    private Integer numB;
    private Boolean liveSearch;
    private Boolean baim;
    /**
     * ctxScr is stored as an opaque string and never read or changed here.
     */
    private String ctxScr;

    public List<HCILocation> getDepLocL() {
        return depLocL;
    }

    public void setDepLocL(List<HCILocation> depLocL) {
        this.depLocL = depLocL;
    }

    public List<HCILocation> getArrLocL() {
        return arrLocL;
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

    public List<HCIViaLocation> getViaLocL() {
        return viaLocL;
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

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setNumF(Integer numF) {
        this.numF = numF;
    }

    public void setNumB(Integer numB) {
        this.numB = numB;
    }

    public void setLiveSearch(Boolean liveSearch) {
        this.liveSearch = liveSearch;
    }

    public void setBaim(Boolean baim) {
        this.baim = baim;
    }

    public void setCtxScr(String ctxScr) {
        this.ctxScr = ctxScr;
    }
}
