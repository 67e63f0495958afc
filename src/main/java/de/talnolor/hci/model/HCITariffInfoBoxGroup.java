/*
 * Groups tariff info boxes under a caption, with a message list; both lists start empty and are
 * returned as the live instances.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCITariffInfoBoxGroup {
    private String caption;
    private List<HCITariffInfoBox> tariffInfoBoxL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getCaption() {
        return caption;
    }

    public List<HCITariffInfoBox> getTariffInfoBoxL() {
        return tariffInfoBoxL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }
}
