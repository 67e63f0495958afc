/*
 * Describes one product: pid, name, nameS and number strings, nullable Integer icoX, cls and oprX,
 * a context object, two lists and a status object. No field has a setter, so the object is filled
 * only from the data.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIProduct {
    private String pid;
    private String name;
    private String nameS;
    private String number;
    private Integer icoX;
    private Integer cls;
    private Integer oprX;
    private HCIProductContext prodCtx;
    /**
     * Both lists start empty, so a product read without himIdL or msgL still returns an empty list
     * from its getter rather than null.
     */
    private List<String> himIdL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private HCIProductStatus stat;

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getNameS() {
        return nameS;
    }

    public String getNumber() {
        return number;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public Integer getCls() {
        return cls;
    }

    public Integer getOprX() {
        return oprX;
    }

    public HCIProductContext getProdCtx() {
        return prodCtx;
    }

    public List<String> getHimIdL() {
        return himIdL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public HCIProductStatus getStat() {
        return stat;
    }
}
