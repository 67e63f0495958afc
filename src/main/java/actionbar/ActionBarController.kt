package actionbar

import android.view.View

/**
 * Controls the look of the activity's toolbar for screens that are drawn beneath it.
 */
class ActionBarController(private val toolbar: View) {

    /**
     * Opacity of the toolbar background, from 0 (transparent) to 1 (opaque). A toolbar without a
     * background reads as opaque and ignores changes.
     */
    var backgroundAlpha: Float
        get() = (toolbar.background?.alpha ?: 255) / 255f
        set(value) {
            toolbar.background?.mutate()?.alpha = (value * 255).toInt()
        }
}
