/*
 * Mutable bean that pairs a filter mode with two ID strings, startIds and endIds. Every field has
 * a getter and a setter and starts null, so an unset field stays null.
 */
package de.talnolor.hci.model;

public class HCILocationNGrammFilter {
    private HCILocationNGrammFilterMode type;
    private String startIds;
    private String endIds;

    public HCILocationNGrammFilterMode getType() {
        return type;
    }

    public void setType(HCILocationNGrammFilterMode type) {
        this.type = type;
    }

    public String getStartIds() {
        return startIds;
    }

    public void setStartIds(String startIds) {
        this.startIds = startIds;
    }

    public String getEndIds() {
        return endIds;
    }

    public void setEndIds(String endIds) {
        this.endIds = endIds;
    }
}
