/*
 * Holds the settings of the network tile layer in mutable fields. They are the same as
 * HaitiLayer's, plus an enabled flag that is read and written through getEnabled and setEnabled.
 * All other accessors override those of BaseHaitiLayer. The static Companion hands out
 * NetworkHaitiLayerSerializer, the same serializer the annotation names. There is only one
 * constructor, so every value must be passed, with null for each unset reference and false for
 * unset flags.
 */
package de.talnolor.maps.pojo;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

/**
 * The tile layer of the transport network, which the user can switch on and off.
 */
@Serializable(with = NetworkHaitiLayerSerializer.class)
public class NetworkHaitiLayer extends BaseHaitiLayer {

    /**
     * Single instance created when the class loads, so that
     * NetworkHaitiLayer.Companion.serializer() can be called as for a Kotlin class.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the serializer named in the annotation.
         */
        public final KSerializer<NetworkHaitiLayer> serializer() {
            return NetworkHaitiLayerSerializer.INSTANCE;
        }
    }

    /**
     * The layer's on or off state. It is stored and returned exactly as given, separate from
     * onlyOnline.
     */
    private boolean enabled;
    private String id;
    private String url;
    private String retinaUrl;
    private String hosts;
    private boolean onlyOnline;
    private BoundingBox boundingBox;
    private BoundingBox boundingBoxMax;
    private String notice;
    /**
     * Boxed so that null can mean "not given". The zoom levels work the same way.
     */
    private Integer alpha;
    private Integer minZoomlevel;
    private Integer maxZoomlevel;

    /**
     * Note that enabled comes before id here, unlike the order of the getters. Arguments are
     * stored unchanged and without checks.
     */
    public NetworkHaitiLayer(boolean enabled, String id, String url, String retinaUrl, String hosts, boolean onlyOnline, BoundingBox boundingBox, BoundingBox boundingBoxMax, String notice, Integer alpha, Integer minZoomlevel, Integer maxZoomlevel) {
        this.enabled = enabled;
        this.id = id;
        this.url = url;
        this.retinaUrl = retinaUrl;
        this.hosts = hosts;
        this.onlyOnline = onlyOnline;
        this.boundingBox = boundingBox;
        this.boundingBoxMax = boundingBoxMax;
        this.notice = notice;
        this.alpha = alpha;
        this.minZoomlevel = minZoomlevel;
        this.maxZoomlevel = maxZoomlevel;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The overrides below only read or replace their field, with no checks.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getRetinaUrl() {
        return retinaUrl;
    }

    @Override
    public void setRetinaUrl(String retinaUrl) {
        this.retinaUrl = retinaUrl;
    }

    @Override
    public String getHosts() {
        return hosts;
    }

    @Override
    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    @Override
    public boolean getOnlyOnline() {
        return onlyOnline;
    }

    @Override
    public void setOnlyOnline(boolean onlyOnline) {
        this.onlyOnline = onlyOnline;
    }

    @Override
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    @Override
    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    @Override
    public BoundingBox getBoundingBoxMax() {
        return boundingBoxMax;
    }

    @Override
    public void setBoundingBoxMax(BoundingBox boundingBoxMax) {
        this.boundingBoxMax = boundingBoxMax;
    }

    @Override
    public String getNotice() {
        return notice;
    }

    @Override
    public void setNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public Integer getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(Integer alpha) {
        this.alpha = alpha;
    }

    @Override
    public Integer getMinZoomlevel() {
        return minZoomlevel;
    }

    @Override
    public void setMinZoomlevel(Integer minZoomlevel) {
        this.minZoomlevel = minZoomlevel;
    }

    @Override
    public Integer getMaxZoomlevel() {
        return maxZoomlevel;
    }

    @Override
    public void setMaxZoomlevel(Integer maxZoomlevel) {
        this.maxZoomlevel = maxZoomlevel;
    }
}
