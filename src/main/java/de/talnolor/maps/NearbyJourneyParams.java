package de.talnolor.maps;

import android.graphics.Bitmap;

import de.talnolor.data.MatchingJourney;
import de.talnolor.maps.pojo.LiveMapProduct;

import app.journey2.LineInfo;

/**
 * A moving journey shown as a marker on the live map, with its product icon and its direction
 * arrow. Each icon is given as a drawable resource (0 = none) or a bitmap.
 */
public class NearbyJourneyParams {

    public MatchingJourney journey;
    public final int resource;
    public final Bitmap bitmap;
    public final int resourceArrow;
    public final Bitmap bitmapArrow;
    /**
     * Cache key of the icon the marker shows, so the icon is only rebuilt when it changes.
     */
    public int iconHash;
    public final LiveMapProduct livemapProduct;

    public NearbyJourneyParams(MatchingJourney journey, int resource, Bitmap bitmap, int resourceArrow,
                               Bitmap bitmapArrow, int iconHash, LiveMapProduct livemapProduct) {
        this.journey = journey;
        this.resource = resource;
        this.bitmap = bitmap;
        this.resourceArrow = resourceArrow;
        this.bitmapArrow = bitmapArrow;
        this.iconHash = iconHash;
        this.livemapProduct = livemapProduct;
    }

    public MatchingJourney getJourney() {
        return journey;
    }

    public void setJourney(MatchingJourney journey) {
        this.journey = journey;
    }

    public int getResource() {
        return resource;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceArrow() {
        return resourceArrow;
    }

    public Bitmap getBitmapArrow() {
        return bitmapArrow;
    }

    public int getIconHash() {
        return iconHash;
    }

    public void setIconHash(int iconHash) {
        this.iconHash = iconHash;
    }

    public LiveMapProduct getLivemapProduct() {
        return livemapProduct;
    }

    /**
     * The z-index of the journey's line icon, so markers keep the order of their lines.
     */
    public float getZIndex() {
        LineInfo icon = journey != null ? journey.getIcon() : null;
        return icon != null ? icon.getZIndex() : 0;
    }
}
