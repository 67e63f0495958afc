/*
 * Builds flyout content for a location from its data grids. createContent stacks one
 * DynamicDataGridLayout per RouteGrid, in map-value order, inside a vertical LinearLayout and
 * wraps it in a FlyoutContent.
 */
package app.lormetor;

import android.content.Context;
import android.widget.LinearLayout;

import app.journey2.RouteGrid;
import de.talnolor.data.Location;
import de.talnolor.ui.view.DynamicDataGridLayout;

import java.util.List;
import java.util.Map;

public final class DataGridProvider implements FlyoutProvider {

    public final Context context;

    public DataGridProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle(Location loc) {
        FlyoutProvider.FlyoutProviderDefaults.getTitle(loc);
        // The title is always null; the result of the defaults call is not used.
        return null;
    }

    @Override
    public FlyoutContent createContent(Location loc) {
        Map<String, List<RouteGrid>> dataGrids = loc.getDataGrids();
        // A null or empty grid map yields null. As an example, a map with two keys holding 2 and 1
        // grids gives three stacked grid views.
        if (dataGrids == null || dataGrids.isEmpty()) {
            return null;
        }

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        for (List<RouteGrid> gridList : dataGrids.values()) {
            for (RouteGrid grid : gridList) {
                DynamicDataGridLayout gridView = new DynamicDataGridLayout(container.getContext());
                gridView.setDataGrid(grid);
                container.addView(gridView);
            }
        }
        return new FlyoutContent(container);
    }
}
