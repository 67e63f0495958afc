/*
 * Holds a map's base layers, overlay layers, tags and string attributes, and looks up layers by
 * id. Both find methods scan their list in order and return the first layer whose id matches, or
 * null when none does. Ids are compared with Objects.equals, so a null id matches a layer whose id
 * is null.
 */
package de.talnolor.data;

import de.talnolor.proguard.KeepFields;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@KeepFields
public final class MapConfig {
   private final List<MapLayer> baseLayers;
   private final List<MapLayer> overlays;
   private final List<String> tags;
   private final Map<String, String> attributes;

   public MapConfig(List<MapLayer> baseLayers, List<MapLayer> overlays, List<String> tags, Map<String, String> attributes) {
      this.baseLayers = baseLayers;
      this.overlays = overlays;
      this.tags = tags;
      this.attributes = attributes;
   }

   /**
    * Returns null for a key that is not present.
    */
   public final String getAttribute(String key) {
      return this.attributes.get(key);
   }

   public final MapLayer findBaseLayer(String id) {
      Iterator<MapLayer> iterator = this.baseLayers.iterator();

      MapLayer layer;
      do {
         if (!iterator.hasNext()) {
            layer = null;
            break;
         }

         layer = iterator.next();
      } while(!Objects.equals(layer.getId(), id));

      return layer;
   }

   public final MapLayer findOverlay(String id) {
      Iterator<MapLayer> iterator = this.overlays.iterator();

      MapLayer layer;
      do {
         if (!iterator.hasNext()) {
            layer = null;
            break;
         }

         layer = iterator.next();
      } while(!Objects.equals(layer.getId(), id));

      return layer;
   }

   public final List<String> getTags() {
      return this.tags;
   }
}
