/*
 * Finds icon drawables, a color and a few display values for a transport product, line or journey
 * section. Every constructor sets an iconSource (a PlaceInfo) and a product key taken from a short
 * name or given directly. Resources are then looked up by name at runtime: buildCandidateNames
 * lists names from most to least specific, and findResourceId returns the first one that exists. A
 * null key sets noKey, which makes the drawable getters return null or 0. getColor ignores noKey
 * and still falls back to the default key.
 */
package app.format;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.journey2.JourneySection;
import app.journey2.LineInfo;
import app.model.PlaceInfo;
import de.talnolor.common.R;
import de.talnolor.data.Product;
import de.talnolor.utils.GraphicUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Resolves icon resources and colors for a product.
 */
public class ProductIconProvider {
    public final Context context;    // context to get the resources from
    public String productKey;        // key to use for the icon resource build
    /**
     * After construction this always holds a PlaceInfo. getColor reads its order,
     * getIconResourceId its height, getStyle its width and getLabel its operator.
     */
    public LineInfo iconSource;

    public Integer cachedIconRes;
    public boolean noKey;            // true if no product key is set

    public ProductIconProvider(Context context, Product product) {
        this.context = context;
        setIconSource(product.getIcon());
    }

    public ProductIconProvider(Context context, LineInfo lineInfo) {
        this.context = context;
        if (lineInfo != null) {
            // Stored directly rather than through setIconSource, so the width-zero index default
            // is not applied here.
            iconSource = lineInfo;
        } else {
            iconSource = new PlaceInfo();
        }

        setKey(iconSource.getShortName());
    }

    public ProductIconProvider(Context context, JourneySection section) {
        this.context = context;
        setIconSource(section.getIcon());
    }

    public ProductIconProvider(Context context, String productKey) {
        this.context = context;
        setIconSource(null);
        setKey(productKey);
    }

    public int getColor() {
        int color;
        // A nonzero order is used as the color value itself. Zero means the color is looked up by
        // name, e.g. key "Bus" tries haf_bus and then haf_ with the default key. If neither
        // exists, getColor(0) throws Resources.NotFoundException.
        if (iconSource.getOrder() != 0) {
            color = iconSource.getOrder();
        } else {
            color = context.getColor(findResourceId("color", buildCandidateNames(false)));
        }
        return color;
    }

    public String getLabel() {
        return iconSource.getOperator();
    }

    // Bild als Bitmap zurückgeben
    public Bitmap getBitmap(int maxHeight) {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;

        Bitmap bmap = GraphicUtils.toBitmap(drawable);
        // Only scales down, keeping the aspect ratio. For example, an 80x120 bitmap with maxHeight
        // 60 gives factor 0.5 and becomes 40x60. Smaller bitmaps are returned unchanged.
        if (bmap.getHeight() > maxHeight) {
            float factor = (float) maxHeight / (float) bmap.getHeight();
            bmap = Bitmap.createScaledBitmap(bmap,
                    Math.round(bmap.getWidth() * factor),
                    Math.round(bmap.getHeight() * factor),
                    true);
        }
        return bmap;
    }

    public int getIconResourceId() {
        return iconSource.getHeight();
    }

    /**
     * Produkt-Symbol zurückgeben.
     *
     * @return das aufgelöste Produkt-Icon oder null
     */
    public Drawable getDrawable() {
        if (noKey) return null;
        int id = findResourceId("drawable", buildCandidateNames(false));
        Drawable drawable = null;
        if (id != 0) {
            drawable = GraphicUtils.applyTint(context.getDrawable(id));
        }
        return drawable;
    }

    /**
     * Resource-ID für das Produkt-Symbol zurückgeben.
     *
     * @return Ressourcen-ID für den Drawable oder 0
     */
    public int getDrawableId() {
        return (noKey) ? 0 : findResourceId("drawable", buildCandidateNames(false));
    }

    public int getStyle() {
        return iconSource.getWidth();
    }

    public int getMapDrawableId() {
        // Map names come first in the candidate list, so a product without a map icon falls back
        // to its plain icon.
        return (noKey) ? 0 : findResourceId("drawable", buildCandidateNames(true));
    }

    /*
     * Prueft erst, ob es 'haf_<productKey>' gibt und wenn das fehlschlaegt
     * nimmt es lieber 'haf_<defaultKey>'.
     */
    public final List<String> buildCandidateNames(boolean forMap) {
        // Order matters because findResourceId takes the first hit. Key "Tram" with forMap true
        // gives haf_map_tram, haf_tram, then the map and plain names for the default key.
        // Locale.ROOT keeps the lowercasing independent of the device language.
        LinkedList<String> list = new LinkedList<>();
        if (productKey != null) {
            String key = productKey.toLowerCase(Locale.ROOT);
            if (forMap) list.add("haf_map_" + key);
            list.add("haf_" + key);
        }
        String key = context.getString(R.string.haf_prodkey_default);
        if (forMap) list.add("haf_map_" + key);
        list.add("haf_" + key);
        return list;
    }

    public final int findResourceId(String type, List<String> candidates) {
        for (String candidate : candidates) {
            // getIdentifier returns 0 for a name with no resource of that type, so the loop moves
            // on to the next candidate.
            int id = context.getResources().getIdentifier(candidate, type, context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }


    public final void setIconSource(LineInfo iconSource) {
        this.iconSource = new PlaceInfo(iconSource);

        // The copy made above is always a PlaceInfo, which makes the cast below valid and lets the
        // index field be set.
        if (this.iconSource.getWidth() == 0) {
            ((PlaceInfo) this.iconSource).index = context.getColor(R.color.haf_product_signet_text);
        }

        setKey(this.iconSource.getShortName());
    }

    public final void setKey(String key) {
        // A null key sets noKey but leaves any earlier productKey in place. buildCandidateNames
        // still uses that old key for getColor.
        if (key == null) {
            noKey = true;
        } else {
            noKey = false;
            productKey = key;
        }
    }
}
