package app.map2;

import java.util.Objects;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.pojo.WalkCircle;

/**
 * A walk circle of the map configuration placed around a position. Two items are equal when
 * circle and centre are.
 */
public final class WalkCircleItem {

    public final WalkCircle circle;
    /**
     * Null while no position is known.
     */
    public final GeoPoint center;

    public WalkCircleItem(WalkCircle circle, GeoPoint center) {
        this.circle = circle;
        this.center = center;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WalkCircleItem)) return false;
        WalkCircleItem that = (WalkCircleItem) o;
        return Objects.equals(circle, that.circle) && Objects.equals(center, that.center);
    }

    @Override
    public int hashCode() {
        return Objects.hash(circle, center);
    }
}
