/*
 * Read-only ticket: a name, a description, the dtl string, a price and external content, each null
 * until set.
 */
package de.talnolor.hci.model;

public class HCITariffTicket {
    private String name;
    private String desc;
    private String dtl;
    /**
     * Same price type as the info box price and the result total.
     */
    private HCITariffPrice price;
    private HCIExternalContent extCont;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDtl() {
        return dtl;
    }

    public HCITariffPrice getPrice() {
        return price;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }
}
