/*
 * A Selectable that always reports selected and ignores setSelected calls.
 */
package app.booking.tier

import app.ui.selection.Selectable

internal class AlwaysTrueCallback : Selectable {
    override fun setSelected(selected: Boolean) {
    }

    override fun isSelected(): Boolean {
        return true
    }
}
