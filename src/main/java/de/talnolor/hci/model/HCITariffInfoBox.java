/*
 * Read-only tariff info box: a title, a subline, a description, a price, external content, three
 * Integer fields, a list of Integers and a message list.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCITariffInfoBox {
    private String title;
    private String subline;
    private String description;
    private HCITariffPrice price;
    /**
     * Integer rather than int, so it stays null when absent; unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer icoX;
    private Integer fSecRefX;
    private Integer tSecRefX;
    /**
     * Starts empty, and the getter returns this list itself.
     */
    private List<Integer> fareSetRefL = new ArrayList<>();
    private HCIExternalContent extCont;
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getSubline() {
        return subline;
    }

    public String getDescription() {
        return description;
    }

    public HCITariffPrice getPrice() {
        return price;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Integer getFSecRefX() {
        return fSecRefX;
    }

    public Integer getTSecRefX() {
        return tSecRefX;
    }

    public List<Integer> getFareSetRefL() {
        return fareSetRefL;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }
}
