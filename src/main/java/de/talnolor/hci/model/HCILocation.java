/*
 * Describes one location: lid, eteId and extId strings, an HCILocationType, name and descr, an
 * HCICoord crd, a state, and several integer reference lists. It also carries nested child
 * locations, entry indexes, grids and tariff data. lid, eteId, type, name, extId and crd have
 * setters, so a caller can fill in a location itself, for example one placed in HCILocationInput
 * or HCILocationData. The other fields can only be read through this class.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCILocation {
    private String lid;
    /**
     * Write-only through this class: setEteId stores it, but no getter returns it.
     */
    private String eteId;
    private HCILocationType type;
    private String name;
    private String descr;
    private String extId;
    private HCICoord crd;
    private HCILocationState state;
    private Integer pCls;
    private Integer dist;
    private Integer icoX;
    /**
     * isMainMast has no default and may be null, while isRoutable below starts false, so
     * getIsRoutable returns false rather than null unless the field is replaced.
     */
    private Boolean isMainMast;
    private Integer mMastLocX;
    private Boolean isRoutable = false;
    private HCILocationViewMode vm;
    private HCILocationMcpData mcpData;
    /**
     * The lists start empty rather than null. Getters return them uncopied, so edits through a
     * getter change this location.
     */
    private List<Integer> pRefL = new ArrayList<>();
    private List<Integer> pSERefL = new ArrayList<>();
    private List<Integer> rRefL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * Holds further HCILocation objects, each with its own childLocL, so locations can nest to any
     * depth.
     */
    private List<HCILocation> childLocL = new ArrayList<>();
    private List<Integer> entryLocL = new ArrayList<>();
    private List<HCIGrid> gridL = new ArrayList<>();
    private HCITariffResult trfRes;
    private List<HCITariffRef> ovwTrfRefL = new ArrayList<>();

    public String getLid() {
        return lid;
    }

    /**
     * Stores the value as given. This and the other setters check nothing, so null or empty
     * strings are accepted.
     */
    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setEteId(String eteId) {
        this.eteId = eteId;
    }

    public HCILocationType getType() {
        return type;
    }

    public void setType(HCILocationType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescr() {
        return descr;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public HCICoord getCrd() {
        return crd;
    }

    public void setCrd(HCICoord crd) {
        this.crd = crd;
    }

    public HCILocationState getState() {
        return state;
    }

    public Integer getPCls() {
        return pCls;
    }

    public Integer getDist() {
        return dist;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Boolean getIsMainMast() {
        return isMainMast;
    }

    public Integer getMMastLocX() {
        return mMastLocX;
    }

    public Boolean getIsRoutable() {
        return isRoutable;
    }

    public HCILocationViewMode getVm() {
        return vm;
    }

    public HCILocationMcpData getMcpData() {
        return mcpData;
    }

    public List<Integer> getPRefL() {
        return pRefL;
    }

    public List<Integer> getPSERefL() {
        return pSERefL;
    }

    public List<Integer> getRRefL() {
        return rRefL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public List<HCILocation> getChildLocL() {
        return childLocL;
    }

    public List<Integer> getEntryLocL() {
        return entryLocL;
    }

    public List<HCIGrid> getGridL() {
        return gridL;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public List<HCITariffRef> getOvwTrfRefL() {
        return ovwTrfRefL;
    }
}
