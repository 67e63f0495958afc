/*
 * Collects headlines, dividers and actions into an ordered list through a builder DSL. Each add
 * method builds the entry, applies the caller's init block and appends it. Priorities and
 * generated tags come from the current entry count, so call order decides both.
 */
package de.talnolor.app.menu

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.UiThread

class NavigationMenuBuilder {

    private val entries = mutableListOf<BaseEntryBuilder>()
    /**
     * Returns the backing list typed as read-only, so entries added later also show up in a list
     * obtained earlier.
     */
    val items: List<BaseEntryBuilder>
        get() = entries

    @UiThread
    fun headline(@StringRes title: Int, init: HeadlineBuilder.() -> Unit = {}) {
        entries.add(HeadlineBuilder(generateTag(), title, computeNextPriority()).apply(init))
    }

    @UiThread
    fun divider() {
        entries.add(DividerBuilder(generateTag(), computeNextPriority()))
    }

    @UiThread
    fun action(action: NavigationAction, init: ActionBuilder.() -> Unit = {}) {
        entries.add(ActionBuilder(action, computeNextPriority()).apply(init))
    }

    /**
     * Evaluated before the add, so with two entries present the next one gets (2 + 1) * 1000 =
     * 3000; the first gets 1000.
     */
    private fun computeNextPriority() = (entries.size + 1) * ENTRY_INDEX_DEFAULT_STEP_SIZE

    /**
     * Also counts existing entries, so a headline added first gets "tag_0"; actions use their
     * NavigationAction's tag instead.
     */
    private fun generateTag() = "tag_${entries.size}"

    class HeadlineBuilder(tag: String, title: Int, priority: Int) : TextEntryBuilder(tag, title, priority)

    class ActionBuilder(val action: NavigationAction, priority: Int) : TextEntryBuilder(action.tag, action.title, priority) {
        @DrawableRes
        var icon: Int = action.icon
        var clickable: Boolean = true
    }

    open class TextEntryBuilder(tag: String, @StringRes var title: Int, priority: Int) : BaseEntryBuilder(tag, priority) {
        @ColorInt
        var textColor = 0

        @ColorInt
        var background = 0

        /**
         * Treats 0 as unset and throws IllegalStateException naming the entry's tag.
         */
        fun requireTitle() = checkNotNull(title.takeIf { it != 0 }) {
            "Title resource not set for menu item '$tag'."
        }
    }

    class DividerBuilder(tag: String, priority: Int) : BaseEntryBuilder(tag, priority)

    open class BaseEntryBuilder internal constructor(
        val tag: String,
        val priority: Int,
    )

    companion object {
        /**
         * Step between the priorities of consecutively added entries.
         */
        @Deprecated("Entries are ordered by the order in which they are added.")
        const val ENTRY_INDEX_DEFAULT_STEP_SIZE = 1000
    }

}
