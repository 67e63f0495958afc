package de.talnolor.maps;

import android.content.Context;

import de.talnolor.mapcore.R;

/**
 * Kind of a location marker on the map. The type decides where the marker icon is anchored on
 * its position: the anchors are fractions of the icon's width and height (0 = left/top,
 * 1 = right/bottom).
 */
public enum LocationParamsType {
    /** A plain location, its icon centred on the position. */
    NORMAL(0.5f, 0.5f),
    /** Start of a journey, a pin whose tip is on the position. */
    START(0.5f, 1.0f),
    /** Destination of a journey, a pin whose tip is on the position. */
    DESTINATION(0.5f, 1.0f),
    /** A stop passed on the way. */
    STOPOVER(0.5f, 0.5f),
    /** A traffic message. */
    TRAFFIC(0.5f, 0.5f),
    /** A bubble whose tip points at the position. */
    BUBBLE(0.5f, 1.0f),
    /** A text label, centred on the position. */
    LABELED(0.5f, 0.5f),
    /** A favourite; its anchor comes from the favourite marker's dimensions. */
    FAVORITE(0.5f, 1.0f) {
        @Override
        public float getAnchorX(Context context) {
            return context.getResources().getDimension(R.dimen.haf_map_marker_favorite_anchor_x)
                    / context.getResources().getDimension(R.dimen.haf_map_marker_favorite_diameter);
        }

        @Override
        public float getAnchorY(Context context) {
            return context.getResources().getDimension(R.dimen.haf_map_marker_favorite_anchor_y)
                    / context.getResources().getDimension(R.dimen.haf_map_marker_favorite_diameter);
        }
    };

    private final float anchorX;
    private final float anchorY;

    LocationParamsType(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public float getAnchorX(Context context) {
        return anchorX;
    }

    public float getAnchorY(Context context) {
        return anchorY;
    }
}
