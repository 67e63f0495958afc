/*
 * Holds a grid's type and title, nCols and nRows counts, and a list of HCIGridItem entries, each
 * placed by col and row. Only type has a setter.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIGrid {
    private String type;
    private String title;
    private Integer nCols;
    private Integer nRows;
    /**
     * Starts empty. Nothing here checks that an item's col and row fall inside nCols and nRows.
     */
    private List<HCIGridItem> itemL = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public Integer getNCols() {
        return nCols;
    }

    public Integer getNRows() {
        return nRows;
    }

    public List<HCIGridItem> getItemL() {
        return itemL;
    }
}
