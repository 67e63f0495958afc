/*
 * Result holding an HCICommon, an HCIWellaLinType, a journey list and a message list; only the
 * type has a setter, so it can be changed after the object exists.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_WellaLin extends HCIServiceResult {
    private HCICommon common;
    private HCIWellaLinType type;
    /**
     * Both lists start empty, and their getters return the stored lists, not copies.
     */
    private List<HCIJourney> jnyL = new ArrayList<>();
    private List<HCIMessage> globMsgL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public HCIWellaLinType getType() {
        return type;
    }

    public void setType(HCIWellaLinType type) {
        this.type = type;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public List<HCIMessage> getGlobMsgL() {
        return globMsgL;
    }
}
