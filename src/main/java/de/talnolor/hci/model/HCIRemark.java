/*
 * Describes one remark: a type from HCIRemarkType, a code, an Integer prio, txtN, a URL and an
 * Integer icoX. Only type has a setter; prio and icoX are null when the data omits them.
 */
package de.talnolor.hci.model;

public class HCIRemark {
    private HCIRemarkType type;
    private String code;
    private Integer prio;
    private String txtN;
    private String url;
    private Integer icoX;

    public HCIRemarkType getType() {
        return type;
    }

    public void setType(HCIRemarkType type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public Integer getPrio() {
        return prio;
    }

    public String getTxtN() {
        return txtN;
    }

    public String getUrl() {
        return url;
    }

    public Integer getIcoX() {
        return icoX;
    }
}
