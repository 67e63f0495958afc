package app.format

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import de.talnolor.android.utils.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * Helper functions for [View]s
 */
internal object ViewUtils {

    @JvmField
    val VISIBILITIES = intArrayOf(View.VISIBLE, View.INVISIBLE, View.GONE)

    /**
     * Ids start at 0xF00 and wrap back there after 0xFFFFFF; see generateViewId.
     */
    val nextViewId = AtomicInteger(0x00000F00)

    /**
     * Get all children tagged with a specific key
     *
     * @note recursive
     */
    @JvmStatic
    fun childrenTaggedWith(viewGroup: ViewGroup, tagKey: Int): List<View> {
        // Direct tagged children come first, then matches from nested groups. A tagged ViewGroup
        // is included and its children are searched as well.
        val withTag = viewGroup.children.filter {
            it.getTag(tagKey) != null
        }.toList()

        val viewGroups = viewGroup.children
            .filter { it is ViewGroup }
            .flatMap { child -> childrenTaggedWith(child as ViewGroup, tagKey) }

        // The capacity is only a size hint.
        val ret = ArrayList<View>(withTag.size + 10)
        // add children
        ret.addAll(withTag)
        // add other view groups children
        ret.addAll(viewGroups)
        return ret
    }

    /**
     * Collapse [v]
     *
     * @param animate Show collapsing animation
     */
    @JvmStatic
    fun collapse(v: View, animate: Boolean) {
        // Only a visible view is collapsed. INVISIBLE and GONE views are left unchanged.
        if (v.visibility != View.VISIBLE) return
        if (!animate) {
            setVisibleOrGone(v, false)
            return
        }

        // The height shrinks linearly from the current measured height towards 0.
        val initialHeight = v.measuredHeight
        val a: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                // On the last frame the view is set to GONE instead of getting height 0.
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height =
                        initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // One millisecond per dp, e.g. 300 px at density 2.0 gives 150 ms.
        a.duration = (initialHeight / v.context.resources.displayMetrics.density).toLong()
        v.startAnimation(a)
    }

    /**
     * Expand [v]
     *
     * @param animate Show expanding animation
     */
    @JvmStatic
    fun expand(v: View, animate: Boolean) {
        // An INVISIBLE view counts as not visible and is expanded.
        if (v.visibility == View.VISIBLE) return
        if (!animate) {
            setVisibleOrGone(v, true)
            return
        }

        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val targetHeight = v.measuredHeight

        // start from a minimal height before animating
        v.layoutParams.height = 1
        // The view becomes visible at 1 px, so the first frame starts almost collapsed.
        setVisibleOrGone(v, true)
        val a: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                // The last frame switches to WRAP_CONTENT, so later content changes can still
                // resize the view.
                v.layoutParams.height =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // One millisecond per dp of the measured height, as in collapse.
        a.duration = (targetHeight / v.context.resources.displayMetrics.density).toLong()
        v.startAnimation(a)
    }

    /**
     * Animate the alpha value of [a]
     *
     * @param a view
     * @param fadeIn direction
     *
     * @return started animator or null
     */
    @JvmStatic
    fun animateAlpha(a: View?, fadeIn: Boolean): Animator? {
        // Returns null for a null view or one already at the target alpha. Otherwise the fade
        // restarts from the full start value, e.g. alpha 0.5 fading in jumps to 0.
        if (a == null || a.alpha == 1f && fadeIn || a.alpha == 0f && !fadeIn) return null

        a.animation?.cancel()
        val fadeAnimator = if (fadeIn) ValueAnimator.ofFloat(0F, 1F)
        else ValueAnimator.ofFloat(1F, 0F)
        fadeAnimator.addUpdateListener { a.alpha = it.animatedValue as Float }
        fadeAnimator.duration = 200
        fadeAnimator.start()

        return fadeAnimator
    }

    /**
     * Find a [View] at a specific position and return null if not found.
     *
     * @param v view to search in
     * @param x absolute x position to find
     * @param y absolute y position to find
     *
     * @return found view or null
     */
    @JvmStatic
    fun findViewAt(v: ViewGroup, x: Int, y: Int): View? {
        val rect = Rect()

        // inverse z-order
        for (i in v.childCount - 1 downTo 0) {
            val view = v.getChildAt(i)
            if (view is ViewGroup) {
                val v1 = findViewAt(view, x, y)
                if (v1 != null) return v1
            } else {
                val location = IntArray(2)
                // The bounds are screen coordinates, so x and y must be screen coordinates too.
                view.getLocationOnScreen(location)
                val viewX = location[0]
                val viewY = location[1]
                val width = view.width
                val height = view.height
                rect.set(viewX, viewY, viewX + width, viewY + height)
                if (rect.contains(x, y)) return view
            }
        }

        return null
    }

    /**
     * Recursively find all [View]s whose tag equals [name].
     */
    @JvmStatic
    fun findViewsByTag(v: View, name: String): List<View> {
        // Descendants are added before v itself.
        val ret: MutableList<View> = ArrayList()
        val view = v as? ViewGroup
        if (view != null) {
            for (child in view.children) {
                ret.addAll(findViewsByTag(child, name))
            }
        }
        // Uses equality, so any tag equal to the string matches, not only the same instance.
        if (v.tag == name) {
            ret.add(v)
        }
        return ret
    }

    /**
     * Generate a new unique id created by [nextViewId]
     */
    @JvmStatic
    fun generateViewId(): Int {
        while (true) {
            val id = nextViewId.get()
            // The value after 0xFFFFFF is 0xF00. compareAndSet retries when another thread
            // advanced the counter, so concurrent callers get distinct ids until it wraps.
            val newId = if (id + 1 > 0x00FFFFFF) 0x00000F00 else id + 1
            if (nextViewId.compareAndSet(id, newId)) return id
        }
    }

    /**
     * Returns "" when text is null.
     */
    @JvmStatic
    fun EditText.textOf() = this.text?.toString() ?: ""

    /**
     * Same as View.requireViewById from API 28 but from [ViewGroup]
     */
    @JvmStatic
    fun <T : View> ViewGroup.findTypedView(id: Int): T {
        // Both branches throw IllegalArgumentException when the id is not found.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @Suppress("UNCHECKED_CAST")
            requireViewById<T>(id)
        } else {
            @Suppress("UNCHECKED_CAST")
            (findViewById<T>(id) ?: throw IllegalArgumentException("ID does not reference a View inside this View")) as T
        }
    }

    /**
     * Remove all children in [this] with a specific [tag]
     */
    @JvmStatic
    fun ViewGroup.removeViewsWithTag(tag: Any) = this.children.filter {
        // The matches are copied to a list first, so removing views does not disturb the iteration
        // over children.
        tag == it.tag
    }.toList().forEach(this::removeView)

    /**
     * Replace a [ViewStub] with [view] and set its [tag] if given
     */
    @JvmStatic
    fun ViewStub.replaceViewStub(view: View?, tag: Any?) {
        // A null view leaves the stub in place.
        if (view == null) return

        // disconnect before swapping views
        (view.parent as? ViewGroup)?.removeView(view)

        // Throws when the stub has no parent, e.g. once it has already been replaced or inflated.
        val parent = parent as ViewGroup
        val index = parent.indexOfChild(this)
        parent.removeView(this)
        // The new view takes the stub's position and layout params.
        parent.addView(view, index, layoutParams)
        // A null tag keeps the view's existing tag.
        tag?.let { view.tag = it }
    }

    /**
     * Set Clickable background in theme color to [view]
     */
    @JvmStatic
    fun setClickableBackground(view: View) {
        val a = view.context.obtainStyledAttributes(0, intArrayOf(R.attr.clickableItemBackground))
        view.background = a.getDrawable(0)
        // The typed array must be recycled after the drawable has been read.
        a.recycle()
    }

    /**
     * Set [TextView.setText] and [TextView.setVisibility] with a content [description]
     *
     * @param v text view to set
     * @param text text to set
     * @param description description to set
     */
    @JvmStatic
    @JvmOverloads
    fun setTextAndDescriptionOrHide(v: TextView?, text: CharSequence?, description: CharSequence? = null) {
        if (v == null) return
        // Null or empty text clears the text and description and hides the view.
        if (text != null && text.isNotEmpty()) {
            v.text = text
            v.contentDescription = description
            v.visibility = View.VISIBLE
        } else {
            v.text = ""
            v.contentDescription = ""
            v.visibility = View.GONE
        }
    }

    /**
     * Set [TextView.setText] and [TextView.setVisibility]
     *
     * @param text text to set, null or empty hides the view
     */
    @JvmStatic
    fun setTextOrHide(v: TextView?, text: CharSequence?) =
        setTextAndDescriptionOrHide(v, text)


    @JvmStatic
    fun View?.setVisible(visible: Boolean) = setVisibleOrGone(this, visible)

    @JvmStatic
    fun TextView?.setTextVisible(text: CharSequence?, visible: Boolean) {
        // Null text keeps the current text, but visibility is still applied. A null receiver is
        // ignored.
        if (text != null && this != null) {
            this.text = text
        }
        setVisible(visible)
    }

    /**
     * Set Visibility to View
     *
     * @param view
     * @param visible or show
     * @param otherwise it is this value
     */
    private fun applyVisibility(view: View?, visible: Boolean, otherwise: Int) {
        if (view == null) return
        if (visible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = otherwise
        }
    }

    /**
     * Set Visibility to View, by default [View.GONE]
     *
     * @param view
     * @param visible or show
     * @param otherwise it is this value
     */
    @JvmStatic
    @JvmOverloads
    fun setVisibleOrGone(view: View?, visible: Boolean, otherwise: Int = View.GONE) =
        applyVisibility(view, visible, otherwise)

    /**
     * Remove [View] from first generation Parent and return it to be stored.
     */
    @JvmStatic
    fun <T: View> T.stripFromParent(): T {
        (this.parent as? ViewGroup)?.removeView(this)
        return this
    }

}
