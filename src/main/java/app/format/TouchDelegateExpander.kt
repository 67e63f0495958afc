/*
 * Maps the child's hit rectangle into host coordinates, enlarges it, and installs a host
 * TouchDelegate forwarding touches there to the child unless it is GONE.
 */
package app.format

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * Expands the touch area of [child] by [expansion] pixels through a [TouchDelegate] on [delegateHost]
 */
internal class TouchDelegateExpander(
    private val child: View,
    private val delegateHost: View,
    private val expansion: Int
) : Runnable {

    override fun run() {
        val rect = Rect()
        child.getHitRect(rect)
        var currentView = child.parent as View
        // Walks up adding each ancestor's offset; the host must be an ancestor of the child.
        while (currentView !== delegateHost) {
            rect.offset(currentView.left, currentView.top)
            currentView = currentView.parent as View
        }
        // Negative insets grow it: expansion 10 turns (0,0,40,40) into (-10,-10,50,50).
        rect.inset(-expansion, -expansion)
        delegateHost.touchDelegate =
            object : TouchDelegate(rect, child) {
                override fun onTouchEvent(event: MotionEvent): Boolean {
                    return child.visibility != View.GONE && super.onTouchEvent(event)
                }
            }
    }
}
