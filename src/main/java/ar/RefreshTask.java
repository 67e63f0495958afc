package ar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.util.List;
import java.util.TimerTask;

/**
 * Runs on the activity's refresh timer. When the heading, the tilt or the layout changed, it moves
 * the placed boxes to the part of the grid that the camera faces: the screen width covers 26 of the
 * 360 degrees and the tilt picks the rows. In station mode the box nearest the middle is selected,
 * unless the user picked one, and the arrows show that boxes lie off screen to that side.
 */
public class RefreshTask extends TimerTask {

    public final ArActivity activity;

    public RefreshTask(ArActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.stationsLaidOut && (activity.needsRedraw || activity.headingChanged || activity.tiltChanged)) {
            activity.needsRedraw = false;
            activity.headingChanged = false;
            activity.tiltChanged = false;
            activity.runOnUiThread(this::redraw);
        }
    }

    public void redraw() {
        synchronized (activity) {
            boolean stationMode = activity.viewMode == 0;
            List<StationItem> items = stationMode ? activity.stations : activity.pendingStations;
            ViewGroup container = stationMode ? activity.stationsContainer : activity.entryPointsContainer;
            int width = container.getWidth();
            int height = container.getHeight();
            int columns = activity.gridColumns;
            if (columns == 0) {
                return;
            }
            int left = activity.bearingToColumn(activity.compassHeading) - width / 2;
            // Level (0 degrees) shows the near rows at the top; tilting up by 45 degrees shows the farthest rows.
            int top = (int) (Math.max(0, Math.min(1, activity.tiltAngle / 45)) * Math.max(0, activity.gridRows - height));
            boolean offLeft = false;
            boolean offRight = false;
            StationItem nearest = null;
            int nearestOffset = Integer.MAX_VALUE;
            for (StationItem item : items) {
                if (item.gridX < 0) {
                    continue;
                }
                View view = activity.createItemView(item, !stationMode, item.view);
                if (item.view == null) {
                    item.view = view;
                    container.addView(view);
                }
                // Columns wrap around the circle, so the box is placed at its shortest way from the left edge.
                int x = Math.floorMod(item.gridX - left, columns);
                if (x > columns / 2) {
                    x -= columns;
                }
                int y = item.gridY - top;
                boolean visible = x + activity.cellWidth > 0 && x < width && y + activity.cellHeight > 0 && y < height;
                offLeft |= x + activity.cellWidth <= 0;
                offRight |= x >= width;
                view.setLayoutParams(new AbsoluteLayout.LayoutParams(activity.cellWidth, activity.cellHeight, x, y));
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                int offset = Math.abs(x + activity.cellWidth / 2 - width / 2);
                if (visible && offset < nearestOffset) {
                    nearest = item;
                    nearestOffset = offset;
                }
            }
            if (stationMode) {
                activity.arrowLeft.setVisibility(offLeft ? View.VISIBLE : View.GONE);
                activity.arrowRight.setVisibility(offRight ? View.VISIBLE : View.GONE);
                if (nearest != null && nearest != activity.selectedItem) {
                    activity.selectStation(nearest, true);
                }
            }
        }
    }
}
