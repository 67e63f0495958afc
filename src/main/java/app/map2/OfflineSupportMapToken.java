/*
 * Subclasses TypeCapture with the map type from String to OfflineSupport; the constructor ignores
 * its registry argument.
 */
package app.map2;

import de.talnolor.maps.pojo.OfflineSupport;
import typecapture.TypeCapture;

import java.util.Map;

public class OfflineSupportMapToken extends TypeCapture<Map<String, OfflineSupport>> {
    public OfflineSupportMapToken(OfflineMapRegistry registry) {
    }
}
