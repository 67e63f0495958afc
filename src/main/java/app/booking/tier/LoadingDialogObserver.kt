/*
 * Shows the dialog while loading is true and dismisses it when loading turns false.
 */
package app.booking.tier

import android.app.AlertDialog
import androidx.lifecycle.Observer

class LoadingDialogObserver(private val dialog: AlertDialog) : Observer<Boolean> {

    override fun onChanged(isLoading: Boolean) {
        if (isLoading) {
            dialog.show()
        } else {
            dialog.dismiss()
        }
    }
}
