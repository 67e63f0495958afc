/*
 * Base for map tile sources: holds name, zoom range, tile size and extension, builds cache paths,
 * and decodes tile images into drawables. Subclasses supply each tile's URL and may override its
 * path, size, alpha and offline location. Decoding takes its target size from sizeProvider's map
 * projection when that is set, else 256. It downsamples large images and lets sizeProvider's cache
 * offer a bitmap for reuse.
 */
package app.maps.tiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import app.tiles.TileProviderBase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import util.common.StatefulBitmapDrawable;
import util.common.TripKey;

public abstract class TileSource
{

	public final String cacheName;
	public final int minZoom;
	public final int maxZoom;
	public final Context context;
	public final String fileExtension;
	/**
	 * Assigned after construction; while it is null, decoding assumes 256-pixel tiles and skips
	 * bitmap reuse.
	 */
	public TileProviderBase sizeProvider;
	public final int tileSize;
	public final ReadWriteLock lock = new ReentrantReadWriteLock();

	public TileSource(Context context, String cacheName, int minZoom, int maxZoom, int tileSize, String fileExtension)
	{
		// A fixed locale keeps upper-casing the same on every device language, so "osm" is always
		// stored as OSM.
		this.cacheName = cacheName.toUpperCase(Locale.GERMAN);
		this.context = context;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		this.tileSize = tileSize;
		this.fileExtension = fileExtension;
	}

	public abstract String getTileUrl(TripKey tileKey);

	public BitmapDrawable decodeStream(InputStream inputStream)
	{
		BitmapDrawable bitmapDrawable = null;
		InputStream ins = null;
		try
		{
			ins = new BufferedInputStream(inputStream, 8192);
			final int BUFFER_SIZE = 8192;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// sample imagesize, to prevent OutOfMemoryErrors in a very early stage of image processing.
			int imageSize;
			if (sizeProvider != null)
			{
				imageSize = sizeProvider.mapView.projection.tileSize;
			}
			else
			{
				imageSize = 256;
			}
			if (imageSize > 0)
			{
				// find appropriate sampleSize
				final BitmapFactory.Options justBoundsOptions = new BitmapFactory.Options();
				justBoundsOptions.inJustDecodeBounds = true;
				// Marking lets the stream be rewound after the bounds pass. If that pass reads
				// beyond 8192 bytes, reset throws and the catch returns null.
				ins.mark(BUFFER_SIZE);
				BitmapFactory.decodeStream(ins, null, justBoundsOptions);
				ins.reset();
				final int width = justBoundsOptions.outWidth;
				final int height = justBoundsOptions.outHeight;
				// Uses the smaller whole ratio of image side to target side, at least 1: a
				// 1024x768 image with target 256 gives min(4, 3) = 3.
				options.inSampleSize = Math.max(1, Math.min(width / imageSize, height / imageSize));
			}
			if (sizeProvider != null)
			{
				sizeProvider.cache.reuseBitmap(options);
			}
			Bitmap bm = BitmapFactory.decodeStream(ins, null, options);
			if (bm != null)
			{
				bitmapDrawable = new StatefulBitmapDrawable(context.getResources(), bm);
			}
		}
		catch (Exception e)
		{
			// Any exception ends with a null result.
			e.getMessage();
			System.gc();
		}
		return bitmapDrawable;
	}

	public BitmapDrawable decodeFile(String pathname)
	{
		BitmapDrawable bitmapDrawable = null;
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// sample imagesize, to prevent OutOfMemoryExceptions
			// in a very early stage, defaults to 256 if sizeProvider is not set
			int imageSize;
			if (sizeProvider != null)
			{
				imageSize = sizeProvider.mapView.projection.tileSize;
			}
			else
			{
				imageSize = 256;
			}
			if (imageSize > 0)
			{
				final BitmapFactory.Options justBoundsOptions = new BitmapFactory.Options();
				justBoundsOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pathname, justBoundsOptions);
				final int width = justBoundsOptions.outWidth;
				final int height = justBoundsOptions.outHeight;
				options.inSampleSize = Math.max(1, Math.min(width / imageSize, height / imageSize));
			}
			if (sizeProvider != null)
			{
				sizeProvider.cache.reuseBitmap(options);
			}
			final Bitmap bm = BitmapFactory.decodeFile(pathname, options);
			if (bm != null)
			{
				bitmapDrawable = new StatefulBitmapDrawable(context.getResources(), bm);
			}
			else
			{
				// A file that does not decode is deleted, so later lookups no longer find it.
				final File file = new File(pathname);
				file.delete();
			}
		}
		catch (OutOfMemoryError e)
		{
			e.getMessage();
			System.gc();
		}
		catch (Throwable t)
		{
			// Intentionally blank
		}
		return bitmapDrawable;
	}

	public String getCacheName()
	{
		return cacheName;
	}

	public String getTilePath(TripKey tileKey)
	{
		// The default layout is name/zoom/x/y plus extension, e.g. OSM/5/17/13.png.
		return (getCacheName() + File.separator +
				tileKey.start + File.separator +
				tileKey.end + File.separator +
				tileKey.index + fileExtension);
	}

	public int getTileSize()
	{
		return tileSize;
	}

	public float getAlpha()
	{
		return 1.0f;
	}

	public String getOfflineUrl()
	{
		return null;
	}
}
