/*
 * Describes one message: a type, three nullable Integer values (remX, himX, trfMsgX) and a tag
 * list that starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIMessage {
    private HCIMessageType type;
    /**
     * Nothing here ties which of these three Integers is set to the value of type, and none of
     * them has a setter.
     */
    private Integer remX;
    private Integer himX;
    private Integer trfMsgX;
    private List<HCIMessageTagType> tagL = new ArrayList<>();

    public HCIMessageType getType() {
        return type;
    }

    public void setType(HCIMessageType type) {
        this.type = type;
    }

    public Integer getRemX() {
        return remX;
    }

    public Integer getHimX() {
        return himX;
    }

    public Integer getTrfMsgX() {
        return trfMsgX;
    }

    public List<HCIMessageTagType> getTagL() {
        return tagL;
    }
}
