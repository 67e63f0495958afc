/*
 * Describes one journey filter: a type from HCIJourneyFilterType, a mode from
 * HCIJourneyFilterMode, a value string, a meta string and a locIdx. All five fields are settable,
 * stored as given, and nothing checks that they fit together.
 */
package de.talnolor.hci.model;

public class HCIJourneyFilter {
    private HCIJourneyFilterType type;
    private HCIJourneyFilterMode mode;
    private String value;
    private String meta;
    /**
     * An Integer, so it is null until set, and no range is enforced.
     */
    private Integer locIdx;

    public HCIJourneyFilterType getType() {
        return type;
    }

    public void setType(HCIJourneyFilterType type) {
        this.type = type;
    }

    public HCIJourneyFilterMode getMode() {
        return mode;
    }

    public void setMode(HCIJourneyFilterMode mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public Integer getLocIdx() {
        return locIdx;
    }

    public void setLocIdx(Integer locIdx) {
        this.locIdx = locIdx;
    }
}
