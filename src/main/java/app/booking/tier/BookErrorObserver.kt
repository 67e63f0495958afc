/*
 * Each error value that arrives shows a short snackbar on the given view, with the booking error
 * string taken from the fragment's resources.
 */
package app.booking.tier

import android.view.View
import androidx.lifecycle.Observer
import app.journey3.CommonUtils
import com.google.android.material.snackbar.Snackbar
import de.talnolor.common.R

class BookErrorObserver(
    private val view: View,
    private val fragment: TaxiBookingFragment
) : Observer<String> {

    override fun onChanged(error: String) {
        val message = fragment.resources.getString(R.string.haf_xbook_taxi_book_error)
        CommonUtils.createSnackbar(view, message, Snackbar.LENGTH_SHORT).show()
    }
}
