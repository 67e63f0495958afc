/*
 * Maps a MapLayer to the serializable HaitiLayer. It copies id, URL, hosts, notice, alpha and zoom
 * range, and converts both bounding rectangles through BoundingBoxKt.
 */
package de.talnolor.maps.pojo;

import de.talnolor.data.GeoRect;
import de.talnolor.data.MapLayer;

public final class HaitiLayerKt {
    public static final HaitiLayer toHaitiLayer(MapLayer $this$toHaitiLayer) {
        String id = $this$toHaitiLayer.getId();
        String url = $this$toHaitiLayer.getUrl();
        String hosts = $this$toHaitiLayer.getHosts();
        GeoRect it = $this$toHaitiLayer.getBoundingBox();
        // A missing bounding box or maximum box stays null rather than becoming an empty
        // BoundingBox.
        BoundingBox boundingBox = it != null ? BoundingBoxKt.toBoundingBox(it) : null;
        GeoRect it2 = $this$toHaitiLayer.getBoundingBoxMax();
        // mask 20 leaves retinaUrl and onlyOnline at their defaults
        return new HaitiLayer(
                id,
                url,
                null,
                hosts,
                false,
                boundingBox,
                it2 != null ? BoundingBoxKt.toBoundingBox(it2) : null,
                $this$toHaitiLayer.getNotice(),
                $this$toHaitiLayer.getAlpha(),
                $this$toHaitiLayer.getMinZoomlevel(),
                $this$toHaitiLayer.getMaxZoomlevel(),
                20, null);
    }
}
