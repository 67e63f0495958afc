/*
 * Base class for turning data into station table rows, used in two modes that give its untyped
 * fields different meanings. When built from a Connection, entries is a list of the sections to
 * show and settings is a WidgetScheduler; collectItems then asks the subclass to add one item per
 * entry. When built from WellaLinData, items holds the board data, entries the footer and settings
 * the header, and subclasses build rows in createItems and refreshItems.
 */
package app.stationtable2;

import android.content.Context;

import app.config.AppConfig;
import app.config.WidgetScheduler;
import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.JourneySection;

import java.util.ArrayList;
import java.util.List;

public abstract class StationTableBuilder {
    public final Context context;
    // WellaLinData, after collectItems() the collected list
    public Object items;
    // list of sections or the footer
    public final Object entries;
    // widget scheduler or the header
    public Object settings;

    public StationTableBuilder(Context context, Connection connection) {
        this.entries = new ArrayList();
        this.context = context;
        this.settings = new WidgetScheduler(context, 2);
        this.addEntries(connection);
    }

    public StationTableBuilder(Context context, WellaLinData items, StationTableHeader header, StationTableFooter footer) {
        this.context = context;
        this.items = items;
        this.entries = footer;
        this.settings = header;
    }

    public void addEntries(Connection connection) {
        // Keeps every non-GIS section; a GIS section is kept only when isVisibleFootwalk allows
        // it.
        for(int i = 0; i < connection.getSectionCount(); ++i) {
            if (!(connection.getSection(i) instanceof GisSection) || this.isVisibleFootwalk((GisSection)connection.getSection(i))) {
                ((List)this.entries).add(connection.getSection(i));
            }
        }

    }

    public JourneySection getEntry(int position) {
        // Returns null for a position outside the list instead of throwing.
        return position >= 0 && position < ((List)this.entries).size() ? (JourneySection)((List)this.entries).get(position) : null;
    }

    public int getEntryCount() {
        return ((List)this.entries).size();
    }

    /**
     * Works only when entries is a list, that is, after the Connection constructor. items is
     * replaced by a new list that addItem fills.
     */
    public List collectItems() {
        this.items = new ArrayList();

        for(int i = 0; i < ((List)this.entries).size(); ++i) {
            this.addItem(i);
        }

        return (List)this.items;
    }

    public abstract void addItem(int position);

    public abstract List<StationRow> createItems(boolean expanded);

    public abstract List<StationRow> refreshItems(boolean expanded);

    public boolean isVisibleFootwalk(GisSection footWalk) {
        // A cancelled footwalk is hidden unless SHOW_HIDDEN_FOOTWALKS is set in AppConfig.
        return !footWalk.isCancelled() || AppConfig.instance.getBoolean("SHOW_HIDDEN_FOOTWALKS", false);
    }

    public void updateGroupFlags(List<StationRow> groupedItems) {
        // An entry's initialized flag is true only when the next row is also an entry, so an entry
        // in the last slot gets false. For example, entry, entry, date gives true, then false.
        for(int i = 0; i < groupedItems.size(); ++i) {
            if (groupedItems.get(i) instanceof StationTableEntry) {
                ((StationTableEntry)groupedItems.get(i)).initialized = i < groupedItems.size() - 1 && groupedItems.get(i + 1) instanceof StationTableEntry;
            }
        }

    }

}
