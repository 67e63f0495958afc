/*
 * Fetches a service offer from the view model and selects it; a null offer selects nothing.
 */
package app.booking.coroutines

import de.talnolor.booking.viewmodel.VehicleBookingViewModel

class ProvideVehicleInfoCoroutine(
    private val viewModel: VehicleBookingViewModel
) {
    suspend fun run() {
        val offer = viewModel.provideServiceOffer()
        if(offer != null)
            viewModel.onOfferSelected(offer)
    }
}
