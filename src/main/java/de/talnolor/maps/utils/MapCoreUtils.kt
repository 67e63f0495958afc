/*
 * Builds highlighted marker bitmaps by drawing a marker over an enlarged halo in the configured
 * halo colour and alpha, and converts a BoundingBox into a GeoRect. The LocationParams entry point
 * chooses the source: favourites get a composite of their location icon and a themed mask, and all
 * other types use their bitmap or decoded resource with the Bitmap overload. That overload derives
 * the halo from the marker's own silhouette, while livemap markers get a plain filled circle. Both
 * halo sizes come from a scale factor resource applied to the original width and height.
 */
package de.talnolor.maps.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.TypedValue
import app.format.LocationIconProvider
import de.talnolor.data.GeoRect
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import kotlin.math.min

/**
 * The given bitmap takes precedence over the resource; non-favourite params with neither one yield
 * null.
 */
fun createSelectedBitmap(context: Context, lp: LocationParams): Bitmap? {
    var bitmap: Bitmap? = lp.bitmap
    if (bitmap == null && lp.resource != 0)
        bitmap = BitmapFactory.decodeResource(context.resources, lp.resource)
    when (lp.type) {
        // Favourites ignore the decoded bitmap and compose the location icon with the mask at the
        // favourite diameter and selected anchor, also passing the type's anchor and a
        // halo-coloured SRC_IN filter.
        LocationParamsType.FAVORITE -> {
            val diameter =
                    context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter)
            val anchorX =
                    context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_selected_anchor_x)
            val anchorY =
                    context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_selected_anchor_y)
            val provider = LocationIconProvider(context, lp.location)
            val marker = provider.drawable
            val resId = with(AppUtils) { context.obtainResourceIdFromAttribute(R.attr.mapFavoriteMarker) }
            val mask = context.getDrawable(resId)
            // Alpha masking example: a configured halo alpha of 128 gives the mask 0x80FFFFFF, so
            // a halo colour 0xFF3366CC becomes 0x803366CC, while an already more transparent
            // colour keeps its lower alpha.
            val overlay = GraphicUtils.overlayDrawables(
                    marker, mask, diameter, anchorX, anchorY,
                    lp.type.getAnchorX(context), lp.type.getAnchorY(context),
                    true,
                    PorterDuffColorFilter(
                            // halo colour, its alpha limited by the configured halo alpha
                            context.getColor(R.color.haf_map_marker_halo)
                                    and (context.resources.getInteger(R.integer.haf_map_marker_halo_alpha) shl 24 or 0xffffff),
                            PorterDuff.Mode.SRC_IN
                    )
            )
            return overlay
        }
        else -> {}
    }
    // Other types place the marker inside the halo at their own type anchor.
    if (bitmap != null) return createSelectedBitmap(
        context,
        bitmap,
        lp.type.getAnchorX(context),
        lp.type.getAnchorY(context)
    )
    return null
}

/**
 * Example: scale factor 1.5 on a 40x40 marker gives a 60x60 bitmap, a circle of radius 30 and the
 * marker drawn at 10,10.
 */
fun createSelectedLivemapBitmap(context: Context, original: Bitmap): Bitmap {
    val outValue = TypedValue()
    // The resolved value's float is used directly as a multiplier of the bitmap size.
    context.resources.getValue(
        R.dimen.haf_livemap_marker_halo_scalefactor,
        outValue,
        true
    )

    val imageWidth = (outValue.float * original.getWidth()).toInt()
    val imageHeight = (outValue.float * original.getHeight()).toInt()

    val paint = Paint()
    paint.isAntiAlias = true
    paint.setColor(context.getColor(R.color.haf_livemap_marker_halo))
    paint.setAlpha(context.resources.getInteger(R.integer.haf_livemap_marker_halo_alpha))

    val bmp = Bitmap.createBitmap(
        imageWidth,
        imageHeight,
        Bitmap.Config.ARGB_8888
    )
    // Copying the density keeps the result scaled like the original when it is drawn.
    bmp.setDensity(original.density)

    val canvas = Canvas(bmp)
    canvas.drawCircle(
        imageWidth / 2.0f,
        imageHeight / 2.0f,
        min(imageWidth, imageHeight) / 2.0f,
        paint
    )
    canvas.drawBitmap(
        original,
        (imageWidth - original.getWidth()) / 2.0f,
        (imageHeight - original.getHeight()) / 2.0f,
        null
    )

    return bmp
}

fun getGeoRect(box: BoundingBox?): GeoRect? {
    return if (box != null) {
        GeoRect(box.minLatitude, box.minLongitude, box.maxLatitude, box.maxLongitude)
    } else {
        null
    }
}

/**
 * The halo is the marker itself, scaled up and recoloured, so its outline follows the marker's
 * shape; anchors default to centred.
 */
fun createSelectedBitmap(
    context: Context,
    original: Bitmap,
    anchorX: Float = 0.5f,
    anchorY: Float = 0.5f
): Bitmap {
    val outValue = TypedValue()
    context.resources.getValue(R.dimen.haf_map_marker_halo_scalefactor, outValue, true)

    val imageWidth = (outValue.float * original.getWidth()).toInt()
    val imageHeight = (outValue.float * original.getHeight()).toInt()

    val halo = Bitmap.createScaledBitmap(original, imageWidth, imageHeight, true)
    val haloCanvas = Canvas(halo)
    val haloPaint = Paint()
    haloPaint.isAntiAlias = true
    haloPaint.setColorFilter(
        PorterDuffColorFilter(
            context.getColor(R.color.haf_map_marker_halo),
            PorterDuff.Mode.SRC_ATOP
        )
    )
    haloPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
    // Drawing the halo onto itself with SRC_IN keeps its alpha shape, while the SRC_ATOP filter
    // replaces its colours, leaving a single-colour silhouette.
    haloCanvas.drawBitmap(halo, 0f, 0f, haloPaint)

    val bmp = Bitmap.createBitmap(
        imageWidth,
        imageHeight,
        Bitmap.Config.ARGB_8888
    )
    bmp.setDensity(original.density)

    val canvas = Canvas(bmp)
    // The rectangle is always the original's size, and the anchor splits the spare margin: with
    // halo 60 and original 40, anchorX 0.5 gives left 10 and right 50, while anchorX 0 gives left
    // 0 and right 40.
    val imgRect = RectF(
        anchorX * (halo.width - original.getWidth()),
        anchorY * (halo.height - original.getHeight()),
        haloCanvas.getWidth().toFloat() - ((halo.width - original.getWidth()) - anchorX * (halo.width - original.getWidth())),
        haloCanvas.getHeight().toFloat() - ((halo.height - original.getHeight()) - anchorY * (halo.height - original.getHeight()))
    )

    // Reset drops the filter and transfer mode from the silhouette pass, so only the halo alpha
    // applies to this draw.
    haloPaint.reset()
    haloPaint.isAntiAlias = true
    haloPaint.isFilterBitmap = true
    haloPaint.setAlpha(context.resources.getInteger(R.integer.haf_map_marker_halo_alpha))
    canvas.drawBitmap(halo, 0f, 0f, haloPaint)

    canvas.drawBitmap(original, null, imgRect, null)
    // Only the scaled halo is recycled; the caller's original bitmap stays usable.
    halo.recycle()

    return bmp
}
