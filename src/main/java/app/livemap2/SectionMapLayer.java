package app.livemap2;

import android.content.Context;
import app.map.util.MapStateRegistry;
import app.map2.RouteMapData;
import de.talnolor.maps.data.MapData;
import map.ui.MapDataCallback;
import mapcontent.SectionContent;

/**
 * Shows the sections added to the map view model (a walk's preview map in the trip details): each
 * visible section whose state is not invalidated gets the route map data of its connection, which
 * its state then holds.
 */
public final class SectionMapLayer extends RegistryMapLayer<SectionContent> {

    public SectionMapLayer(MapStateRegistry<SectionContent> registry, MapDataCallback callback) {
        super(registry, callback);
    }

    @Override
    public MapData createMapData(SectionContent content, Context context) {
        return new RouteMapData(context, content.getConnection(), callback).load();
    }
}
