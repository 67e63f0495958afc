/*
 * Fills a GridLayout from a RouteGrid, with one TextView per non-null cell, placed at its grid
 * position and spanning or stretching as the cell says. Each TextView comes from a layout resource
 * given by the cell or registered per column with setLayoutForColumn; otherwise a plain TextView
 * is made. A column registration only affects cells built by a later setDataGrid.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import de.talnolor.android.map.R;

import java.util.HashMap;

import app.journey3.HciUtils;
import app.journey2.RouteGrid;
import app.journey2.StopAttributes;

public class DynamicDataGridLayout extends GridLayout {
    public RouteGrid mDataGrid;
    /**
     * Maps a column index to a layout resource id.
     */
    public HashMap<Integer, Integer> mColumnLayouts = new HashMap<Integer, Integer>();

    public DynamicDataGridLayout(Context context) {
        super(context, null);
    }

    public void setDataGrid(RouteGrid dataGrid) {
        mDataGrid = dataGrid;
        // Rebuilds from scratch on each call; a null grid leaves the layout empty.
        removeAllViews();
        if (mDataGrid != null) {
            // The grid's rows field gives the column count and its columns field the row count,
            // and cells is indexed by column first.
            setColumnCount(mDataGrid.rows);
            setRowCount(mDataGrid.columns);
            for (int row = 0; row < mDataGrid.columns; row++) {
                for (int col = 0; col < mDataGrid.rows; col++) {
                    StopAttributes cellData = mDataGrid.cells.get(col).get(row);
                    if (cellData == null) {
                        continue;
                    }
                    TextView textView = null;
                    // A non-zero level is inflated as a layout resource in preference to the
                    // column's layout. The result is used only if it is a TextView with id text;
                    // otherwise the fallback applies.
                    if (mColumnLayouts.containsKey(col) || (cellData.level != 0)) {
                        // use the cell's layout, else the one set for this column
                        View inflated = LayoutInflater.from(getContext()).inflate(
                                cellData.level != 0 ? cellData.level : mColumnLayouts.get(col), null,
                                false);
                        if (inflated != null && inflated instanceof TextView
                                && ((TextView) inflated).getId() == R.id.text) {
                            textView = (TextView) inflated;
                        }
                    }
                    if (textView == null) {
                        // fallback: plain TextView
                        textView = new TextView(getContext());
                        textView.setGravity(Gravity.TOP | Gravity.LEFT);
                        Resources resources = getContext().getResources();
                        float density = resources.getDisplayMetrics().density;
                        // Converts 80 dp to pixels, e.g. 160 px at density 2.
                        int wantedMinWidth = (int) (density * 80f); /* Same min width for every column, to keep grid alignment */
                        textView.setMinWidth(wantedMinWidth);
                    }
                    // The first tag is shown as HTML; a non-zero flags value is used as a drawable
                    // resource above the text.
                    HciUtils.setHtmlText(textView, cellData.tags.get(0));
                    if (cellData.flags != 0) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, cellData.flags, 0, 0);
                    }
                    LayoutParams params;
                    // A positive weight gives a one-column span that stretches by that weight;
                    // otherwise the cell spans count columns with no stretch.
                    if (cellData.weight > 0) {
                        params = new LayoutParams(GridLayout.spec(row),
                                GridLayout.spec(col, 1, GridLayout.FILL, cellData.weight));
                    } else {
                        params = new LayoutParams(GridLayout.spec(row),
                                GridLayout.spec(col, cellData.count, GridLayout.FILL, 0f));
                    }
                    params.setGravity(Gravity.FILL);
                    if (cellData.count > 1 || (cellData.weight <= 0
                            && col == mDataGrid.rows - 1)) { // last column? enforce width
                        // Width 0 makes the grid size the cell from its column spec instead of its
                        // text.
                        params.width = 0;
                    }
                    textView.setLayoutParams(params);
                    addView(textView);
                }
            }
        }
    }

    public void setLayoutForColumn(int col, int layoutId) {
        mColumnLayouts.put(col, layoutId);
    }
}
