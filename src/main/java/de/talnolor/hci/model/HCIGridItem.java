/*
 * Places one grid entry at a col and row and carries a list of remL integers. That list starts
 * empty and is returned uncopied.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGridItem {
    private Integer col;
    private Integer row;
    private List<Integer> remL = new ArrayList<>();

    public Integer getCol() {
        return col;
    }

    public Integer getRow() {
        return row;
    }

    public List<Integer> getRemL() {
        return remL;
    }
}
