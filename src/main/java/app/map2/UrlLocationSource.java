/*
 * Loads map locations from a URL template filled in with the query's zoom and bounding box, and
 * optionally its layers. The response is parsed as an HCI result and mapped to locations. Without
 * both corner points or a template, or when no result is parsed, a new empty list is returned.
 */
package app.map2;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.TalnolorDataTypes.HttpMethod;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIResult;

import app.location.request.LocationQuery;
import app.config.NetworkStatusException;
import app.dataloader.HttpConnection;
import app.dataloader.UrlBuilder;
import app.mapping.LocationResultMapper;
import hci.HciCommunicator;
import app.journey3.HciUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UrlLocationSource implements MapLocationSource {
    public String urlTemplate;

    public UrlLocationSource(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    @Override
    public List<Location> loadLocations(Context context, LocationQuery locationQuery) {
        if (locationQuery.minPoint != null && locationQuery.maxPoint != null && !TextUtils.isEmpty(this.urlTemplate)) {
            String separator = "";
            // Coordinates go in as E6 integers, with x as longitude and y as latitude. Example: a
            // min point at latitude 52.5 and longitude 13.4 fills bbox_miny with 52500000 and
            // bbox_minx with 13400000. The filled template then passes through
            // UrlBuilder.resolveUrl.
            String url = UrlBuilder.resolveUrl(context, this.urlTemplate.replace("$(z)", String.valueOf(locationQuery.zoom)).replace("$(bbox_minx)", String.valueOf(locationQuery.minPoint.getLongitudeE6())).replace("$(bbox_miny)", String.valueOf(locationQuery.minPoint.getLatitudeE6())).replace("$(bbox_maxx)", String.valueOf(locationQuery.maxPoint.getLongitudeE6())).replace("$(bbox_maxy)", String.valueOf(locationQuery.maxPoint.getLatitudeE6())));
            HCIResult result = null;
            // The query's layer names are joined with +, so bus and tram give bus+tram, and the
            // result replaces the layer placeholder. A null layer collection gives an empty
            // string.
            if (HciUtils.containsPlaceholder(url, "layer")) {
                StringBuilder layers = new StringBuilder();
                Collection layerNames = locationQuery.layers;
                Iterator iterator = layerNames != null ? layerNames.iterator() : null;
                while (iterator != null && iterator.hasNext()) {
                    layers.append(separator);
                    layers.append((String) iterator.next());
                    separator = "+";
                }
                url = HciUtils.replacePlaceholders(url, "layer", layers.toString());
            }
            try {
                HciCommunicator communicator = new HciCommunicator(context);
                try {
                    // makes the checked catch below compile
                    if (false) {
                        throw (NetworkStatusException) null;
                    }
                    Context communicatorContext = communicator.appContext;
                    // The request uses the communicator's app context and headers, and the
                    // communicator parses the raw response bytes.
                    byte[] data = new HttpConnection(communicatorContext).request(url, communicator.headers, HttpMethod.GET);
                    result = communicator.parseResult(data);
                } catch (NetworkStatusException networkStatusException) {
                    throw networkStatusException;
                } catch (Exception exception) {
                }
                if (result != null) {
                    return new LocationResultMapper().parseLocations(result, true);
                }
            } catch (Exception exception) {
            }
            return new LinkedList<>();
        }
        return new LinkedList<>();
    }
}
