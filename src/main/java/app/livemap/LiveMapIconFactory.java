/*
 * Builds map marker icons for live-map journeys and resolves the product settings that configure
 * them. The constructor indexes each product once per set product bit, with or without its line
 * name, so findProduct can look a journey up by product class and name. createIcon tries a fixed
 * priority of drawable names, a generated round badge and fallbacks, then may add a warning
 * overlay. Every IconSpec it returns carries an iconCacheKey value that changes with the inputs
 * that affect the icon's look. loadIconBitmap turns a spec into a scaled bitmap.
 */
package app.livemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Journey;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.utils.GraphicUtils;

import app.journey2.ConnectionUtils;
import app.format.ProductGroupHelper;
import app.format.ProductIconProvider;
import app.format.StopTimeFormatter;

import java.util.Hashtable;
import java.util.List;

public class LiveMapIconFactory {
    public final Context context;
    /**
     * Keys come from cacheKey; a later product with the same bit and line name replaces an earlier
     * one.
     */
    public final Hashtable<String, LiveMapProduct> productsByKey = new Hashtable<>();

    public LiveMapIconFactory(Context ctx, List<LiveMapProduct> liveMapProducts) {
        context = ctx;
        if (liveMapProducts != null) {
            for (LiveMapProduct product : liveMapProducts) {
                // Jedes gesetzte Produktbit einzeln registrieren
                for (int flag = 1; flag <= product.getProdBitsDecimal(); flag *= 2) {
                    // flag doubles on each pass, so for bits 5 it takes 1, 2 and 4, and only 1 and
                    // 4 pass the mask test; bits of 0 or below skip the loop, so such a product is
                    // never registered.
                    int prodFlag = product.getProdBitsDecimal() & flag;
                    if (flag == prodFlag && flag != 0) {
                        // An entry with a line name matches only journeys of that name; an entry
                        // without one becomes the per-bit default that findProduct falls back to.
                        if (!TextUtils.isEmpty(product.getLineName())) {
                            productsByKey.put(cacheKey(prodFlag, product.getLineName()), product);
                        } else {
                            productsByKey.put(cacheKey(prodFlag, null), product);
                        }
                    }
                }
            }
        }
    }

    /**
     * An icon given either by a drawable resource id (non-zero) or by a ready bitmap; in every
     * construction shown, color receives the iconCacheKey result.
     */
    public static class IconSpec {
        public final int resId;
        public final Bitmap bitmap;
        public final int color;

        public IconSpec(int resId, Drawable drawable, Bitmap bitmap, int color) {
            this.resId = resId;
            this.bitmap = bitmap;
            this.color = color;
        }
    }

    /**
     * size is a dimension resource id and is converted to pixels first; a resource id takes
     * precedence over a bitmap, and a spec with neither yields null.
     */
    public final Bitmap loadIconBitmap(IconSpec spec, int size) {
        int bitmapSize = context.getResources().getDimensionPixelSize(size);
        if (spec.resId != 0) {
            return GraphicUtils.getScaledBitmapOrNull(context, spec.resId, bitmapSize);
        } else if (spec.bitmap != null) {
            return GraphicUtils.scale(spec.bitmap, bitmapSize);
        }
        return null;
    }

    /**
     * Uses the first source that applies, in this order: emulation filter icon, secondary icon for
     * non-base journeys in 3D, warning icon, icon for journeys without realtime arrival, generated
     * badge, the product's main icon, then fallbackIcon. A null journey skips every
     * journey-dependent step.
     */
    public IconSpec createIcon(LiveMapProduct product, MatchingJourney journey, boolean emulate, boolean isBase3D) {
        Bitmap result = null;
        IconSpec spec = null;
        // In emulation the filter key is looked up as a drawable name; an unknown name (id 0)
        // falls through to the later steps.
        if (emulate && !TextUtils.isEmpty(product.getIconFilterKey())) {
            int id = context.getResources().getIdentifier(product.getIconFilterKey(), "drawable", context.getPackageName());
            if (id != 0) {
                spec = new IconSpec(id, null, null, iconCacheKey(product, journey));
            }
        }

        // Warning mode needs the product's hint flag and at least one message on the journey, and
        // is never set in emulation; it selects the warning icon below and adds the overlay at the
        // end.
        boolean warnRT = !emulate && journey != null && product.getDrawHimHint() && (journey.getMessageCount() > 0);

        if (spec == null && isBase3D && journey != null && !journey.isBase() && !TextUtils.isEmpty(product.getIconSecondaryKey())) {
            spec = iconFromResource(product.getIconSecondaryKey(), product, journey);
        }
        if (spec == null && warnRT && !TextUtils.isEmpty(product.getIconHimKey())) {
            spec = iconFromResource(product.getIconHimKey(), product, journey);
        }
        // This icon is used only when the next stop has no realtime arrival time, as
        // hasRealTimeArrival reports it.
        if (spec == null && !emulate && !TextUtils.isEmpty(product.getIconWithoutRTKey()) && journey != null && !hasRealTimeArrival(journey)) {
            spec = iconFromResource(product.getIconWithoutRTKey(), product, journey);
        }
        // Generated badge: an outer disc in the border colour, an inner disc coloured with the
        // journey icon's order value, and either the name as text or a product icon in the centre.
        if (spec == null && !emulate && product.getIconServerColors() && journey != null) {
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_size_generated);
            String txt = journey.getIcon().getLongName();
            if (TextUtils.isEmpty(txt)) txt = journey.getName();
            Bitmap resBmp = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resBmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            int border = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_border);
            Rect textBounds = new Rect();
            // Names longer than three characters, or no name at all, get an icon in place of text.
            boolean isName = txt == null || txt.length() > 3;
            if (!isName) {
                paint.setTypeface(Typeface.DEFAULT);
                int maxSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_max_text_size);
                int minSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_min_text_size);
                paint.setTextSize(maxSize);
                paint.getTextBounds(txt, 0, txt.length(), textBounds);
                // Scales the text to fit the inner width minus half the maximum size, but never
                // enlarges it: icon 48, border 4, max 20 and text 50 wide give (48 - 8 - 10) / 50
                // = 0.6, so size 12.
                float mult = Math.min(1, (iconSize - border * 2 - (maxSize / 2)) / (float) textBounds.width());
                int targetTextSize = (int) (mult * (float) maxSize);
                // Text that would fall below the minimum size switches to the icon; otherwise the
                // bounds are measured again so the vertical centring below uses the final size.
                if (targetTextSize < minSize) {
                    isName = true;
                } else if (targetTextSize != maxSize) {
                    paint.setTextSize(targetTextSize);
                    paint.getTextBounds(txt, 0, txt.length(), textBounds);
                }
            }
            paint.setColor(context.getColor(R.color.haf_livemap_generated_icon_border));
            // The outer disc keeps a 1 px margin and the inner one is inset by border, so a ring
            // of the border colour stays visible.
            canvas.drawArc(new RectF(1, 1, iconSize - 1, iconSize - 1), 0, 360, true, paint);
            paint.setColor(journey.getIcon().getOrder());
            canvas.drawArc(new RectF(border, border, iconSize - border, iconSize - border), 0, 360, true, paint);
            if (isName) {
                // The product's main icon, or else fallbackIcon, is drawn centred on the badge.
                IconSpec sourceIcon = TextUtils.isEmpty(product.getIconKey()) ? null : iconFromResource(product.getIconKey(), product, journey);
                if (sourceIcon == null) {
                    sourceIcon = fallbackIcon(product, journey);
                }
                Bitmap iconBmp = loadIconBitmap(sourceIcon, R.dimen.haf_map_icon_generated_fallback_icon_round);
                // Nicht transparente Ecke: das Symbol ist nicht rund, daher die rechteckige Größe verwenden
                boolean pickySource = iconBmp != null && (iconBmp.getPixel(iconBmp.getWidth() / 8, iconBmp.getHeight() / 8) >>> 24) != 0;
                // The sample is taken one eighth of the width and height in from the top-left; a
                // non-zero alpha byte (bits 24 to 31) there reloads the bitmap at the rectangular
                // size.
                if (pickySource) {
                    iconBmp = loadIconBitmap(sourceIcon, R.dimen.haf_map_icon_generated_fallback_icon_rectangular);
                }
                if (iconBmp != null) {
                    canvas.drawBitmap(iconBmp, (iconSize - iconBmp.getWidth()) / 2, (iconSize - iconBmp.getHeight()) / 2, null);
                }
            } else {
                paint.setColor(journey.getIcon().getWidth());
                paint.setTextAlign(Paint.Align.CENTER);
                // Baseline at (text height + icon size) / 2 centres the text vertically: height 12
                // on a 48 icon puts it at 30.
                canvas.drawText(txt, iconSize / 2, (textBounds.height() + iconSize) / 2, paint);
            }

            // The generated spec holds only the bitmap (resId 0), so loadIconBitmap scales that
            // bitmap.
            spec = new IconSpec(0, null, resBmp, iconCacheKey(product, journey));
        }
        if (spec == null && !TextUtils.isEmpty(product.getIconKey())) {
            spec = iconFromResource(product.getIconKey(), product, journey);
        }
        if (spec == null) {
            spec = fallbackIcon(product, journey);
        }

        // Draws the chosen icon, decoded from its resource when it has no bitmap, into a new
        // transparent bitmap of the same size and config, with the warning drawable in its
        // top-right corner. If no base bitmap can be obtained, the returned spec has neither id
        // nor bitmap, so loadIconBitmap returns null for it.
        if (warnRT) {
            Bitmap baseResult = spec.bitmap;
            if (baseResult == null && spec.resId != 0) {
                baseResult = BitmapFactory.decodeResource(context.getResources(), spec.resId);
            }
            if (baseResult != null) {
                result = Bitmap.createBitmap(baseResult.getWidth(), baseResult.getHeight(), baseResult.getConfig());

                Bitmap warnBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.haf_ic_rt_warn);

                result.eraseColor(Color.TRANSPARENT);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                canvas.drawBitmap(baseResult, 0, 0, paint);
                canvas.drawBitmap(warnBmp, baseResult.getWidth() - warnBmp.getWidth(), 0, paint);
            } else {
                result = null;
            }
            spec = new IconSpec(0, null, result, iconCacheKey(product, journey));
        }

        return spec;
    }

    /**
     * Tries the journey's own map drawable, then the map drawable of the first selected default
     * product group for the product's bits (1 when product is null), then the default product key;
     * the id stays 0 if none of them yields one.
     */
    public final IconSpec fallbackIcon(LiveMapProduct product, MatchingJourney journey) {
        int id = 0;
        if (journey != null) {
            id = new ProductIconProvider(context, journey).getMapDrawableId();
        }
        if (id == 0) {
            ProductGroupHelper groups = new ProductGroupHelper(context, R.array.haf_prodgroups_default, product != null ? product.getProdBitsDecimal() : 1);
            if (groups.selectedGroups.length > 0) {
                String key = groups.getLocalizedArray(de.talnolor.common.R.array.haf_prodgroup_keys)[0];
                ProductIconProvider iconProvider = new ProductIconProvider(context, key);
                id = iconProvider.getMapDrawableId();
            }
        }
        if (id == 0) {
            ProductIconProvider iconProvider = new ProductIconProvider(context, context.getResources().getString(de.talnolor.common.R.string.haf_prodkey_default));
            id = iconProvider.getMapDrawableId();
        }
        return new IconSpec(id, null, null, iconCacheKey(product, journey));
    }

    /**
     * Encodes everything that changes how the icon looks. Without generated colours, the warning
     * flag, the realtime ring or an icon for journeys without realtime, the key only tells base (1)
     * from non-base (0). It is 0 when
     * journey or product is null. Different states can share a hash.
     */
    public int iconCacheKey(LiveMapProduct product, MatchingJourney journey) {
        if (journey != null && product != null) {
            boolean generate = product.getIconServerColors();
            boolean warnRT = product.getDrawHimHint();
            boolean cleverRT = MainConfig.instance.getBoolean("LIVEMAP_MARKER_REALTIME_RING", false);

            if (!generate && !warnRT && !cleverRT && TextUtils.isEmpty(product.getIconWithoutRTKey())) {

                return journey.isBase() ? 1 : 0;

            } else {
                // Each included field ends with a bar; with only the hint flag set and one
                // message, the hashed string is "true|".
                StringBuilder keyBuilder = new StringBuilder();
                if (generate || cleverRT) {
                    String train = journey.getIcon().getLongName();
                    // The segment holds the name, the delay colour for the next stop (colour 0 and
                    // Integer.MIN_VALUE minutes when there is none), then the icon width and
                    // order.
                    keyBuilder.append(TextUtils.isEmpty(train) ? journey.getName() : train)
                            .append("|")
                            .append(new StopTimeFormatter(context).delayColor(journey.getNextStop() != null ? journey.getNextStop().getArrivalDelayColor() : 0, journey.getNextStop() != null ? ConnectionUtils.minutesBetween(journey.getNextStop().getRtArrivalTime(), journey.getNextStop().getArrivalTime()) : Integer.MIN_VALUE, "livemap"))
                            .append("|")
                            .append(journey.getIcon().getWidth())
                            .append("|")
                            .append(journey.getIcon().getOrder())
                            .append("|");
                }
                if (warnRT) {
                    keyBuilder.append(journey.getMessageCount() > 0).append("|");
                }
                if (!TextUtils.isEmpty(product.getIconWithoutRTKey())) {
                    keyBuilder.append(hasRealTimeArrival(journey)).append("|");
                }
                return keyBuilder.toString().hashCode();
            }
        }
        return 0;
    }

    /**
     * Flag 4 with line name "S1" gives "clmsk|4|S1"; an empty or null name gives "clmsk|4".
     */
    public final String cacheKey(int flag, String lineName) {
        StringBuilder builder = new StringBuilder("clmsk|").append(flag);
        if (!TextUtils.isEmpty(lineName)) {
            builder.append("|").append(lineName);
        }
        return builder.toString();
    }

    /**
     * Tries the exact product class and name first, then the class-only default, and returns null
     * if neither is registered. The constructor registers single bits only, so a class value with
     * several bits set matches nothing.
     */
    public LiveMapProduct findProduct(Journey journey) {
        LiveMapProduct res = productsByKey.get(cacheKey(journey.getProductClass(), journey.getName()));
        if (res == null) res = productsByKey.get(cacheKey(journey.getProductClass(), null));

        return res;
    }

    public final IconSpec iconFromResource(String filter, LiveMapProduct product, MatchingJourney journey) {
        // Returns null when no drawable has that name.
        int id = context.getResources().getIdentifier(filter, "drawable", context.getPackageName());
        return id != 0 ? new IconSpec(id, null, null, iconCacheKey(product, journey)) : null;
    }

    public final boolean hasRealTimeArrival(MatchingJourney journey) {
        Stop nextStop = journey.getNextStop();
        // -1 means no realtime arrival; a journey with no next stop also counts as having none.
        return nextStop != null && nextStop.getRtArrivalTime() != -1;
    }
}
