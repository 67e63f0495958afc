/*
 * Neutral-button listener with no action; the dialog's own button closes it.
 */
package app.booking.tier

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
