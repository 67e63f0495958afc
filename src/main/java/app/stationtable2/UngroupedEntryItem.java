/*
 * Station table entry row drawn with the ungrouped layout. It carries the signet and time column
 * widths that createItems measured once for all rows, and expanding the row switches its time
 * column to the wide width.
 */
package app.stationtable2;

import de.talnolor.android.stationtable.R;
import app.journey2.JourneyWithStops;

public class UngroupedEntryItem extends StationTableEntry {
    public final int signetWidth;
    public final int narrowWidth;
    public final int wideWidth;
    public int columnWidth;

    public UngroupedEntryItem(StopNameFormatter stopNameFormatter, JourneyWithStops entry, boolean realtimeStops, boolean forceRealtime, boolean startPoint, int signetWidth, int narrowWidth, int wideWidth) {
        super(stopNameFormatter, entry, realtimeStops, forceRealtime, startPoint);
        this.signetWidth = signetWidth;
        this.narrowWidth = narrowWidth;
        this.wideWidth = wideWidth;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_stationtable_entry_ungrouped;
    }

    @Override
    public void update() {
    }

    @Override
    public void setExpanded(boolean expanded) {
        // columnWidth stays 0 until this runs; expanded picks wideWidth, otherwise narrowWidth is
        // used.
        this.expanded = expanded;
        if (expanded) {
            this.columnWidth = this.wideWidth;
        } else {
            this.columnWidth = this.narrowWidth;
        }

    }
}
