/*
 * Top-level tariff result: fare sets, variants, info box groups and messages as lists, plus a
 * total price, three external contents, booking data and two strings, all exposed only through
 * getters.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCITariffResult {
    /**
     * Each list starts empty rather than null, and its getter returns the live list, so changes by
     * a caller alter the result.
     */
    private List<HCITariffFareSet> fareSetL = new ArrayList<>();
    private List<HCITariffVariant> variantL = new ArrayList<>();
    private List<HCITariffInfoBoxGroup> tariffInfoBoxGroupL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * The single-object fields start null and stay null unless filled, so callers must check them
     * before use.
     */
    private HCITariffPrice totalPrice;
    private HCIExternalContent extCont;
    private HCIExternalContent extContActionBar;
    private HCIExternalContent extContConSum;
    private String addData;
    private HCIBookingResult bkgData;
    private String trfCtxRecon;

    public List<HCITariffFareSet> getFareSetL() {
        return fareSetL;
    }

    public List<HCITariffVariant> getVariantL() {
        return variantL;
    }

    public List<HCITariffInfoBoxGroup> getTariffInfoBoxGroupL() {
        return tariffInfoBoxGroupL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public HCITariffPrice getTotalPrice() {
        return totalPrice;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public HCIExternalContent getExtContActionBar() {
        return extContActionBar;
    }

    public HCIExternalContent getExtContConSum() {
        return extContConSum;
    }

    public String getAddData() {
        return addData;
    }

    public HCIBookingResult getBkgData() {
        return bkgData;
    }

    public String getTrfCtxRecon() {
        return trfCtxRecon;
    }
}
