/*
 * Describes one stop as used in HCIJourney's stopL, lPassSt, lPassStRT and stbStop: its locX and
 * idx plus fields paired under d and a prefixes. The pairs cover prodX and locX indexes, times and
 * platforms each with S and R variants, TZ offsets, change, cancel and hide flags, and icon
 * indexes. Every field is read-only through this class, and times stay unparsed strings.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIJourneyStop {
    private Integer locX;
    private Integer idx;
    private Integer dProdX;
    private Integer dLocX;
    private Integer aLocX;
    /**
     * Times are kept as strings and never parsed here. The S and R variants are separate fields,
     * so an unset R time reads as null rather than falling back to the S time.
     */
    private String dTimeS;
    private String dTimeR;
    private String aTimeS;
    private String aTimeR;
    /**
     * Integer offsets with no default, so null when absent, which is distinct from an offset of 0.
     */
    private Integer dTZOffset;
    private Integer aTZOffset;
    /**
     * HCIPlatform objects, not strings. Each S/R pair is independent, and either side may be null.
     */
    private HCIPlatform dPltfS;
    private HCIPlatform dPltfR;
    private HCIPlatform aPltfS;
    private HCIPlatform aPltfR;
    /**
     * These six flags and isAdd start false, so their getters never return null unless the field
     * is replaced. dInR and aOutR have no default and can return null.
     */
    private Boolean dPlatfCh = false;
    private Boolean aPlatfCh = false;
    private Boolean dCncl = false;
    private Boolean aCncl = false;
    private Boolean dHide = false;
    private Boolean aHide = false;
    /**
     * While these are unset, unboxing getDInR or getAOutR into boolean throws
     * NullPointerException.
     */
    private Boolean dInR;
    private Boolean aOutR;
    private Boolean isAdd = false;
    private Integer dIconRX;
    private Integer aIconRX;
    /**
     * Starts empty and is returned uncopied.
     */
    private List<HCIMessage> msgL = new ArrayList<>();

    public Integer getLocX() {
        return locX;
    }

    public Integer getIdx() {
        return idx;
    }

    public Integer getDProdX() {
        return dProdX;
    }

    public Integer getDLocX() {
        return dLocX;
    }

    public Integer getALocX() {
        return aLocX;
    }

    public String getDTimeS() {
        return dTimeS;
    }

    public String getDTimeR() {
        return dTimeR;
    }

    public String getATimeS() {
        return aTimeS;
    }

    public String getATimeR() {
        return aTimeR;
    }

    public Integer getDTZOffset() {
        return dTZOffset;
    }

    public Integer getATZOffset() {
        return aTZOffset;
    }

    public HCIPlatform getDPltfS() {
        return dPltfS;
    }

    public HCIPlatform getDPltfR() {
        return dPltfR;
    }

    public HCIPlatform getAPltfS() {
        return aPltfS;
    }

    public HCIPlatform getAPltfR() {
        return aPltfR;
    }

    public Boolean getDPlatfCh() {
        return dPlatfCh;
    }

    public Boolean getAPlatfCh() {
        return aPlatfCh;
    }

    public Boolean getDCncl() {
        return dCncl;
    }

    public Boolean getACncl() {
        return aCncl;
    }

    public Boolean getDHide() {
        return dHide;
    }

    public Boolean getAHide() {
        return aHide;
    }

    public Boolean getDInR() {
        return dInR;
    }

    public Boolean getAOutR() {
        return aOutR;
    }

    public Boolean getIsAdd() {
        return isAdd;
    }

    public Integer getDIconRX() {
        return dIconRX;
    }

    public Integer getAIconRX() {
        return aIconRX;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }
}
