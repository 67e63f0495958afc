/*
 * Tariff reference holding a type and three Integer fields; only the type has a setter.
 */
package de.talnolor.hci.model;

public class HCITariffRef {
    /**
     * One of F, FS or T, or null while unset.
     */
    private HCITariffRefType type;
    private Integer fareSetX;
    private Integer fareX;
    private Integer ticketX;

    public HCITariffRefType getType() {
        return type;
    }

    public void setType(HCITariffRefType type) {
        this.type = type;
    }

    public Integer getFareSetX() {
        return fareSetX;
    }

    public Integer getFareX() {
        return fareX;
    }

    public Integer getTicketX() {
        return ticketX;
    }
}
