package app.livemap

import android.animation.ValueAnimator
import de.talnolor.maps.data.MapData

/**
 * ValueAnimator listener which sets the line width of the mapData to the current animated value.
 */
class LineWidthUpdater(
    private val mapData: MapData,
    zoomLevel: Long
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // The animator must produce Float values or the cast throws. Refresh redraws the map with
        // the new width.
        mapData.setLineWidth(valueAnimator.animatedValue as Float)
        mapData.refresh()
    }
}
