package de.talnolor.utils;

import android.graphics.drawable.Drawable;

/**
 * Supplies the main image of a navigation page for a station.
 */
public interface StationImageProvider {

    Drawable getImage();
}
