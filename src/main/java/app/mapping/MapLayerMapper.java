/*
 * Builds a MapLayer from a layer extension entry by resolving its layer index in the common data.
 * It normalises the URL template, subdomains and optional numbers, looks up the icon resource and
 * adds the entry's show and selectable flags. The result is null when the index resolves to no
 * layer.
 */
package app.mapping;

import android.text.TextUtils;

import de.talnolor.data.GeoRect;
import de.talnolor.data.MapLayer;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIMapLayer;
import de.talnolor.hci.model.HCIMapLayerExt;

import app.journey3.HciUtils;

public final class MapLayerMapper {

    /**
     * hciCommon and layerExt are dereferenced before any check, so both must be non-null.
     */
    public static final MapLayer toMapLayer(HCIMapLayerExt layerExt, HCICommon hciCommon) {
        MapLayer mapLayer = null;
        HCIMapLayer layer = HciUtils.getListItemOrNull(hciCommon.getMapLayerL(), layerExt.getMapLayX());

        if (layer != null) {
            String id = layer.getId();

            // The {s} placeholder is renamed, so a template "{s}/{z}" becomes "{host}/{z}"; a
            // missing URL stays null.
            final String url = layer.getUrl() != null ? layer.getUrl().replace("{s}", "{host}") : null;

            // Subdomains a, b and c join to "a,b,c"; an empty list gives null instead of an empty
            // string.
            String subdomains = TextUtils.join(",", layer.getSubd());
            subdomains = subdomains.isEmpty() ? null : subdomains;

            String label = layer.getLbl();
            HCIIcon iconObject = HciUtils.getListItemOrNull(hciCommon.getIcoL(), layer.getIcoX());
            String icon = iconObject != null ? iconObject.getRes() : null;

            String attribute = layer.getAttrb();
            boolean show = layerExt.getShow();
            boolean selectable = layerExt.getSelectable();

            // negative values are treated as not set
            Integer alpha = layer.getAlpha() != null && layer.getAlpha() >= 0 ? layer.getAlpha() : null;
            Integer zoomMin = layer.getZoomMin() != null && layer.getZoomMin() >= 0 ? layer.getZoomMin() : null;
            Integer zoomMax = layer.getZoomMax() != null && layer.getZoomMax() >= 0 ? layer.getZoomMax() : null;
            // Bounding boxes are converted only when present and stay null otherwise.
            GeoRect initialBoundingBox = layer.getInitBBox() != null ?
                    HciUtils.toGeoRect(layer.getInitBBox()) : null;
            GeoRect extent = layer.getExtent() != null ?
                    HciUtils.toGeoRect(layer.getExtent()) : null;

            mapLayer = new MapLayer(id,
                    url,
                    subdomains,
                    label,
                    icon,
                    attribute,
                    show,
                    selectable,
                    alpha,
                    zoomMin,
                    zoomMax,
                    initialBoundingBox,
                    extent
            );
        }

        return mapLayer;
    }
}
