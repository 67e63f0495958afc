/*
 * Produces and caches the arrow bitmaps used by live-map markers. Each call picks a fill color by
 * priority and chooses the border color from a config flag. On a cache miss it recolors one shared
 * GradientDrawable and renders it to a bitmap. The bitmaps are stored in a SparseArray keyed by
 * fill color. Both flags are read once, at construction.
 */
package app.livemap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.SparseArray
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.GraphicUtils
import app.journey2.ConnectionUtils
import app.format.StopTimeFormatter

/**
 * Cache für die diversen LiveMap-Pfeile.
 */
class LiveMapArrowCache(context: Context) {
    private val useFixedArrowColor = MainConfig.instance.getBoolean("MAP_LIVEMAP_FIXED_ARROW_COLOR", false)
    private val showRealtimeRing = MainConfig.instance.getBoolean("LIVEMAP_MARKER_REALTIME_RING", false)
    /**
     * Only the fill color is the key. This is enough because the border color depends only on
     * useFixedArrowColor, which is fixed for the instance.
     */
    private val bitmapCache = SparseArray<Bitmap>()
    /**
     * This single drawable is mutated in place on every cache miss before it is rendered to a
     * bitmap.
     */
    private val arrowDrawable = context.getDrawable(R.drawable.haf_livemap_arrow) as GradientDrawable

    /**
     * Liefert den Pfeil in der Farbe des Echtzeitrings, der festen Pfeilfarbe, der Fallback-Farbe
     * oder der Farbe des Icons der Journey. Pfeile werden je Farbe zwischengespeichert.
     */
    fun createArrowBitmap(journey: MatchingJourney, createDefaultIcon: Boolean, context: Context): Bitmap? {
        val color: Int
        // The realtime ring wins over a fixed color. For example, with both flags true the delay
        // color is used.
        if (showRealtimeRing) {
            color = NextStopColors.getDelayColor(journey, context)
        } else if (useFixedArrowColor) {
            color = context.getColor(R.color.haf_livemap_arrow_bg)
        } else if (createDefaultIcon && !journey.isBase() && !useFixedArrowColor) {
            color = context.getColor(R.color.haf_livemap_signet_product_fallback)
        } else {
            color = journey.getIcon().getOrder()
        }

        val borderColor: Int
        if (useFixedArrowColor) {
            borderColor = context.getColor(R.color.haf_livemap_arrow_border_fixed_bg_color)
        } else {
            borderColor = context.getColor(R.color.haf_livemap_arrow_border)
        }

        // get returns null on a miss, and that sends control to the render branch.
        var retVal = bitmapCache.get(color)

        if (retVal == null) {
            arrowDrawable.setColor(color)
            arrowDrawable.setStroke(
                context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_livemap_stroke_width),
                borderColor
            )
            retVal = GraphicUtils.toBitmap(arrowDrawable)
            bitmapCache.put(color, retVal)
        }
        return retVal
    }

    /**
     * The colors used for the LiveMap arrow inner "realtime ring"
     */
    private object NextStopColors {

        /**
         * When there is no next stop, delayColor falls back to 0 and arrivalDelay to
         * Int.MIN_VALUE. Otherwise the delay is the minutes between the realtime and scheduled
         * arrival. The values go to StopTimeFormatter.delayColor together with the "livemap" key.
         */
        fun getDelayColor(journey: MatchingJourney, context: Context): Int {
            val colorProvider = StopTimeFormatter(context)
            val delayColor = journey.getNextStop()?.getArrivalDelayColor() ?: 0
            val arrivalDelay = journey.getNextStop()?.let {
                ConnectionUtils.minutesBetween(
                    it.getRtArrivalTime(),
                    it.getArrivalTime()
                )
            }
                ?: Int.MIN_VALUE
            return colorProvider.delayColor(delayColor, arrivalDelay, "livemap")
        }
    }
}
