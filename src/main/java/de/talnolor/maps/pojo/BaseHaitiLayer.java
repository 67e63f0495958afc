/*
 * Describes a map layer as abstract properties that concrete subclasses store: id, URLs, hosts,
 * alpha, notice, bounding boxes and an online-only flag. The annotation binds the type to
 * BaseHaitiLayerSerializer, so kotlinx.serialization picks the concrete subclass from the JSON
 * content. The one computed member turns the stored integer alpha into an opacity fraction.
 */
package de.talnolor.maps.pojo;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable(with = BaseHaitiLayerSerializer.class)
public abstract class BaseHaitiLayer implements Zoomable {

    /**
     * Mirrors a Kotlin companion object, so Java and Kotlin callers reach the same polymorphic
     * serializer singleton.
     */
    public static final Companion Companion = new Companion();
    public static final class Companion {
        private Companion() {
        }

        public final KSerializer<BaseHaitiLayer> serializer() {
            return BaseHaitiLayerSerializer.INSTANCE;
        }
    }

    public abstract String getId();

    public abstract void setId(String id);

    public abstract String getUrl();

    public abstract void setUrl(String url);

    public abstract String getRetinaUrl();

    public abstract void setRetinaUrl(String retinaUrl);

    public abstract String getHosts();

    public abstract void setHosts(String hosts);

    public abstract Integer getAlpha();

    public abstract void setAlpha(Integer alpha);

    public abstract String getNotice();

    public abstract void setNotice(String notice);

    public abstract BoundingBox getBoundingBox();

    public abstract void setBoundingBox(BoundingBox boundingBox);

    public abstract BoundingBox getBoundingBoxMax();

    public abstract void setBoundingBoxMax(BoundingBox boundingBoxMax);

    public abstract boolean getOnlyOnline();

    public abstract void setOnlyOnline(boolean onlyOnline);

    /**
     * Returns the alpha value for the layer. If no alpha value is set, 1.0f is returned.
     *
     * @return The alpha value as a float between 0.0f and 1.0f.
     */
    public final float getAlphaValue() {
        Number number = getAlpha();
        if (number != null) {
            // Alpha is read as a percentage: 50 gives 0.5, 150 gives 1.5 and is clamped to 1, and
            // -10 is clamped to 0.
            return Math.max(0f, Math.min(1f, number.intValue() / 100f));
        }
        return 1f;
    }
}
