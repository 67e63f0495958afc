/*
 * Top of the scoring settings: the groups in conGrpL and the selection entries in selectL, both
 * starting as empty lists.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIConnectionScoreGroupSettings {
    private List<HCIConnectionScoreGroup> conGrpL = new ArrayList<>();
    private List<HCIConnectionScoreGroupSelection> selectL = new ArrayList<>();

    public List<HCIConnectionScoreGroup> getConGrpL() {
        return conGrpL;
    }

    public List<HCIConnectionScoreGroupSelection> getSelectL() {
        return selectL;
    }
}
