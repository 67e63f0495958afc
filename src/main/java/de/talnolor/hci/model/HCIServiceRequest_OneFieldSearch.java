/*
 * Single-field search request made of a free-text input, an optional result cap and an optional
 * coordinate position, all null until set.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_OneFieldSearch extends HCIServiceRequest {
    private String input;
    private Integer maxLoc;
    private HCICoord pos;

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    public HCICoord getPos() {
        return pos;
    }

    public void setPos(HCICoord pos) {
        this.pos = pos;
    }
}
