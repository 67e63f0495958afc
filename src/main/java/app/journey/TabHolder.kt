/*
 * Abstract tabbed dialog screen whose layout, pager id and tab style come from its arguments. It
 * inflates that layout and hands the subclass's tabs to `TabbedViewPagerHelper`.
 */
package app.journey

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ToolbarDialogFragment
import app.ui.picker.LocationTarget
import de.talnolor.ui.view.TabbedViewPagerHelper

abstract class TabHolder : ToolbarDialogFragment() {
    /**
     * Lazy, so the arguments are read only at first use; requireArguments throws if none were set.
     */
    private val layoutId by lazy { requireArguments().getInt("EXTRA_LAYOUT_ID") }
    private val viewPagerId by lazy { requireArguments().getInt("EXTRA_VIEWPAGER_ID") }
    val tabbedViewPagerHelper by lazy {
        TabbedViewPagerHelper(
            this,
            requireArguments()["EXTRA_TAB_STYLE"] as TabbedViewPagerHelper.Style
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isReady = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutId, container, false).apply {
            with(tabbedViewPagerHelper) {
                // Calls getTabs, so subclasses must be able to build their tabs by the time the
                // view is created.
                setup(this@apply, viewPagerId, getTabs())
                syncWithTabHost = true
            }
        }
    }

    abstract fun getTabs(): List<LocationTarget>
}
