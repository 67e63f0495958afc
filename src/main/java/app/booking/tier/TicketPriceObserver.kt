package app.booking.tier

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.format.ViewUtils.setVisible
import de.talnolor.android.R
import de.talnolor.tariff.TariffUtil.TariffTicket

class TicketPriceObserver(private val rootView: View) : Observer<TariffTicket?> {

    /**
     * A null ticket hides the price. The text is set only for a non-null ticket, so the hidden
     * view keeps the old value.
     */
    override fun onChanged(ticket: TariffTicket?) {
        rootView.findViewById<View>(R.id.text_connection_price).setVisible(ticket != null)

        if (ticket != null) {
            rootView.findViewById<TextView>(R.id.text_connection_price)?.text =
                ticket.price
        }
    }
}
