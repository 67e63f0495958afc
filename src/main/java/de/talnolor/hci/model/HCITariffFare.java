/*
 * Read-only fare record: name, desc, dtl and button-text strings, an HCITariffPrice, a from-price
 * flag, two boxed Integer fields fSecRefX and tSecRefX, two HCIExternalContent values, filter
 * properties, and lists of tickets and messages. It has getters only and computes nothing from its
 * fields.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCITariffFare {
    private String name;
    private String desc;
    private String dtl;
    private String buttonText;
    private HCITariffPrice price;
    /**
     * Defaults to false for a new object, though as a Boolean it can still hold null if assigned
     * null.
     */
    private Boolean isFromPrice = false;
    /**
     * Boxed Integers that are null when absent; unboxing either one to int then throws
     * NullPointerException.
     */
    private Integer fSecRefX;
    private Integer tSecRefX;
    private HCIExternalContent extCont;
    private HCIExternalContent infoExt;
    private HCITariffFilterProps filterProps;
    /**
     * Both lists start empty, and their getters return the stored lists directly.
     */
    private List<HCITariffTicket> ticketL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDtl() {
        return dtl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public HCITariffPrice getPrice() {
        return price;
    }

    public Boolean getIsFromPrice() {
        return isFromPrice;
    }

    public Integer getFSecRefX() {
        return fSecRefX;
    }

    public Integer getTSecRefX() {
        return tSecRefX;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public HCIExternalContent getInfoExt() {
        return infoExt;
    }

    public HCITariffFilterProps getFilterProps() {
        return filterProps;
    }

    public List<HCITariffTicket> getTicketL() {
        return ticketL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }
}
