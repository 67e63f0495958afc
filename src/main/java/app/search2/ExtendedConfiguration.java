/*
 * Adds a title flag, a location, a zoom builder and a keep-alive flag to Configuration2, extending
 * its default mask with bits 8, 0x10, 0x20 and 0x40.
 */
package app.search2;

import de.talnolor.data.Location;
import de.talnolor.maps.component.ZoomPositionBuilder;

public final class ExtendedConfiguration extends Configuration2 {

    public boolean showTitle;

    public Location location;

    public ZoomPositionBuilder zoomPositionBuilder;

    public boolean keepAlive;

    public ExtendedConfiguration() {
        // 127 sets all seven bits, so every field takes its default: null for limit, location and
        // zoom builder, false for showTime, showSearch and keepAlive, and true for showTitle.
        this(null, false, false, false, null, null, false, 127);
    }

    public ExtendedConfiguration(Integer limit, boolean showTime, boolean showSearch, boolean showTitle, Location location, ZoomPositionBuilder zoomPositionBuilder, boolean keepAlive, int defaults) {
        // Bits 1, 2 and 4 are resolved by Configuration2, whose bit layout this one extends.
        super(limit, showTime, showSearch, defaults);
        // Unlike every other flag here, showTitle defaults to true.
        boolean showTitleValue = (defaults & 8) != 0 ? true : showTitle;
        boolean keepAliveValue = (defaults & 0x40) != 0 ? false : keepAlive;
        this.showTitle = showTitleValue;
        this.location = (defaults & 0x10) != 0 ? null : location;
        this.zoomPositionBuilder = (defaults & 0x20) != 0 ? null : zoomPositionBuilder;
        this.keepAlive = keepAliveValue;
    }
}
