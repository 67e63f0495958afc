package de.talnolor.data;

import de.talnolor.proguard.KeepFields;

/**
 * A tile layer of the map as the server describes it: where its tiles come from, its
 * attribution, whether it is shown and selectable, and where and at which zoom levels it applies.
 */
@KeepFields
public final class MapLayer {
   private final String id;
   private final String url;
   /**
    * comma separated hosts that fill the {host} placeholder of the url
    */
   private final String hosts;
   private final String label;
   private final String icon;
   private final String notice;
   private final boolean show;
   private final boolean selectable;
   private final Integer alpha;
   private final Integer minZoomlevel;
   private final Integer maxZoomlevel;
   private final GeoRect boundingBox;
   private final GeoRect boundingBoxMax;

   public MapLayer(String id, String url, String hosts, String label, String icon, String notice, boolean show,
                   boolean selectable, Integer alpha, Integer minZoomlevel, Integer maxZoomlevel,
                   GeoRect boundingBox, GeoRect boundingBoxMax) {
      this.id = id;
      this.url = url;
      this.hosts = hosts;
      this.label = label;
      this.icon = icon;
      this.notice = notice;
      this.show = show;
      this.selectable = selectable;
      this.alpha = alpha;
      this.minZoomlevel = minZoomlevel;
      this.maxZoomlevel = maxZoomlevel;
      this.boundingBox = boundingBox;
      this.boundingBoxMax = boundingBoxMax;
   }

   public String getId() {
      return this.id;
   }

   public String getUrl() {
      return this.url;
   }

   public String getHosts() {
      return this.hosts;
   }

   public String getNotice() {
      return this.notice;
   }

   public Integer getAlpha() {
      return this.alpha;
   }

   public Integer getMinZoomlevel() {
      return this.minZoomlevel;
   }

   public Integer getMaxZoomlevel() {
      return this.maxZoomlevel;
   }

   /**
    * the area shown first
    */
   public GeoRect getBoundingBox() {
      return this.boundingBox;
   }

   /**
    * the area the layer covers
    */
   public GeoRect getBoundingBoxMax() {
      return this.boundingBoxMax;
   }
}
