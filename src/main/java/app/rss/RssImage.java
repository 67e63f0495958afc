/*
 * Holds an image as up to three optional parts: a URL, an external URL and raw bytes. A Drawable
 * is decoded from the bytes on first request and cached. mergeFrom fills gaps from another
 * instance. Equality, hashing and text form use the three parts and ignore the cached drawable.
 */
package app.rss;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import de.talnolor.utils.AppUtils;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Arrays;
import app.text.TextBuilders;

/**
 * Image given by URL, external URL and/or raw data.
 * The drawable is created lazily from the raw data.
 */
public final class RssImage implements Serializable {

    /**
     * The fields are public and mutable; equals and hashCode read them live, so changing one
     * alters the result of both.
     */
    public String url = null;
    public String externalUrl = null;
    public byte[] data = null;
    /**
     * Filled by getDrawable; it is not part of equals, hashCode or toString.
     */
    public Drawable drawable = null;

    /**
     * The mask 7 has bit 0 set, so url is dropped and all three parts end up null.
     */
    public RssImage() {
        this(null, null, null, 7);
    }

    // Only bit 0 of the mask is read: when set, url is dropped; externalUrl and data are always left null.
    public RssImage(String url, String externalUrl, byte[] data, int mask) {
        this((mask & 1) != 0 ? null : url, null, null);
    }

    /**
     * Stores the arrays and strings as given; data is kept by reference.
     */
    public RssImage(String url, String externalUrl, byte[] data) {
        this.url = url;
        this.externalUrl = externalUrl;
        this.data = data;
    }

    /**
     * Decodes only while drawable is null. A failed decode or null data leaves it null, so the
     * next call tries again.
     */
    public final Drawable getDrawable() {
        if(this.drawable == null) {
            Drawable loadDrawable = null;
            if (data != null) {
                try {
                    // The whole byte array is decoded, with an empty source name.
                    loadDrawable = BitmapDrawable.createFromStream(new ByteArrayInputStream(data, 0, data.length), "");
                } catch (Exception e) {
                    // Decode errors are swallowed; they are logged only in debug builds.
                    if (AppUtils.debugBuild) {
                        Log.e("RssImage", "Error creating Drawable!", e);
                    }
                }
            }
            this.drawable = loadDrawable;
        }
        return this.drawable;
    }

    /**
     * True if at least one of the three parts is set; the cached drawable does not count.
     */
    public final boolean hasContent() {
        return url != null || externalUrl != null || data != null;
    }

    /**
     * Only null fields are filled, so existing values win: url "a" merged with url "b" keeps "a".
     * other must not be null.
     */
    public final void mergeFrom(RssImage other) {
        if(url == null) url = other.url;
        if(externalUrl == null) externalUrl = other.externalUrl;
        if(data == null) data = other.data;
    }

    /**
     * Check if two objects are considered equal.
     * @return true if equal, otherwise false
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RssImage)) return false;

        boolean isEqual = true;
        // Strings compare by value and data by byte content, so two arrays holding {1, 2} are
        // equal.
        if(!Intrinsics.areEqual(url, ((RssImage)other).url)) isEqual = false;
        if(!Intrinsics.areEqual(externalUrl, ((RssImage)other).externalUrl)) isEqual = false;
        if(!Arrays.equals(data, ((RssImage)other).data)) isEqual = false;

        return isEqual;
    }

    /**
     * Matches equals: for example, all parts null gives 0, and equal byte contents give the same
     * hash.
     */
    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (externalUrl != null ? externalUrl.hashCode() : 0);
        result = 31 * result + (data != null ? Arrays.hashCode(data) : 0);
        return result;
    }

    /**
     * Prints the data bytes one by one, for example [1, 2], or null when data is absent.
     */
    @Override
    public String toString() {
        return TextBuilders.from("RssImage(url=").append(url).append(", externalUrl=").append(externalUrl).append(", data=")
                .append(Arrays.toString(data)).append(")").toString();
    }
}
