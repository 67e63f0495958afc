/*
 * Describes one location filter: a type from HCILocationFilterType, a mode from
 * HCILocationFilterMode, a value string and an HCILocationNGrammFilter. All four fields are
 * settable and stored as given.
 */
package de.talnolor.hci.model;

public class HCILocationFilter {
    private HCILocationFilterType type;
    private HCILocationFilterMode mode;
    private String value;
    /**
     * Stays null until setNgramm is called. The setters accept null and make no cross-field
     * checks.
     */
    private HCILocationNGrammFilter ngramm;

    public HCILocationFilterType getType() {
        return type;
    }

    public void setType(HCILocationFilterType type) {
        this.type = type;
    }

    public HCILocationFilterMode getMode() {
        return mode;
    }

    public void setMode(HCILocationFilterMode mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public HCILocationNGrammFilter getNgramm() {
        return ngramm;
    }

    public void setNgramm(HCILocationNGrammFilter ngramm) {
        this.ngramm = ngramm;
    }
}
