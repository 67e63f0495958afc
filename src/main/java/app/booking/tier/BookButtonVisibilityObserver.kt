/*
 * Hides the book button layout while loading is true, and shows it when loading is false or null.
 */
package app.booking.tier

import android.view.View
import androidx.lifecycle.Observer
import app.format.ViewUtils.setVisible
import de.talnolor.common.R

class BookButtonVisibilityObserver(private val rootView: View) : Observer<Boolean?> {
    override fun onChanged(isLoading: Boolean?) {
        rootView.findViewById<View>(R.id.layout_button_book).setVisible(isLoading != true)
    }
}
