/*
 * Loads a preview drawable for an offline map package on a background thread and sets it on an
 * image view if the view is still there. Sources are tried in order. First comes the thumbnailUrl
 * from the package metadata. Next, for the file name taken from the package URI, a drawable
 * resource and then a cached tile image. Last comes a cached image under the package's base name,
 * used when the package is valid and has a zip file name. The view and the context are held
 * weakly, so if either has been collected no image is set.
 */
package app.map2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import de.talnolor.data.TalnolorDataTypes.HttpMethod;
import de.talnolor.utils.GraphicUtils;

import app.dataloader.HttpRequest;
import text.StringPad;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class TileImageLoader extends AsyncTask<Void, Void, Drawable> {
    public final OfflineMapPackage networkMap;
    public final WeakReference<ImageView> imageViewRef;
    public final WeakReference<Context> contextRef;

    public TileImageLoader(OfflineMapPackage networkMap, ImageView imageView) {
        this.networkMap = networkMap;
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.contextRef = new WeakReference<Context>(imageView.getContext());
    }

    @Override
    public Drawable doInBackground(Void[] params) {
        Context context = this.contextRef.get();
        Drawable drawable = null;
        if (context != null) {
            OfflineMapPackage networkMap = this.networkMap;
            // A present thumbnailUrl is fetched by HTTP GET with cache control off and connect and
            // read timeouts of 3 seconds each. An I/O failure falls through to the local sources.
            String thumbnailUrl = networkMap.metadata.has("thumbnailUrl") ? networkMap.metadata.optString("thumbnailUrl") : null;
            if (thumbnailUrl != null) {
                BitmapDrawable thumbnail = null;
                try {
                    // makes the checked catch below compile
                    if (false) {
                        throw (IOException) null;
                    }
                    HttpRequest request = new HttpRequest(HttpMethod.GET, thumbnailUrl);
                    request.withCacheControl(false);
                    request.setConnectTimeout(3000);
                    request.setReadTimeout(3000);
                    thumbnail = (BitmapDrawable) request.execute(context, new TileDrawableFactory(context));
                } catch (IOException iOException) {
                }
                if (thumbnail != null) {
                    return thumbnail;
                }
            }
            String iconName = this.networkMap.getFileNameFromUri();
            if (iconName != null) {
                Drawable icon;
                try {
                    // Numeric names are never looked up as resources. Example: name 12 goes
                    // straight to the cache file 12.png, while a non-numeric name tries a drawable
                    // resource first.
                    Integer.parseInt(iconName);
                    icon = null;
                } catch (Exception exception) {
                    icon = GraphicUtils.getDrawableByName(context, iconName);
                }
                if (icon == null) {
                    icon = this.loadDrawableFromCache(context, iconName);
                }
                if (icon != null) {
                    return icon;
                }
            }
            if (this.networkMap.isValid() && this.networkMap.getZipFileName() != null) {
                drawable = this.loadDrawableFromCache(context, this.networkMap.getBaseName());
            }
        }
        return drawable;
    }

    public final Drawable loadDrawableFromCache(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Looks for the name plus .png in the external tiles directory. A null or empty name
        // returns null without touching the disk.
        File file = new File(context.getExternalFilesDir("tiles"), StringPad.concat(name, ".png"));
        return file.exists() ? new BitmapDrawable(context.getResources(), file.getAbsolutePath()) : null;
    }

    @Override
    public void onPostExecute(Drawable drawable) {
        // A null result or a collected view leaves the view unchanged.
        if (drawable != null) {
            ImageView imageView = this.imageViewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
