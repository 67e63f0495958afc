/*
 * Pairs a Long score with a list of integer references, conRefL, which starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIConnectionScore {
    private Long score;
    private List<Integer> conRefL = new ArrayList<>();

    public Long getScore() {
        return score;
    }

    public List<Integer> getConRefL() {
        return conRefL;
    }
}
