/*
 * Collects the taxi order inputs (start position, pickup time, message and vehicle options) and
 * turns them into an offer request for the shared booking flow. Before ordering, orderFlow makes
 * sure a booking context exists, either set through setBookingContext or requested from the
 * service using the start position. When no context has been given, the start position must be set
 * before orderFlow runs, otherwise the flow stops with an error.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import de.talnolor.booking.R
import de.talnolor.booking.service.BookeeContextParametersDto
import de.talnolor.booking.service.BookeeContextRequestDto
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.Feature
import de.talnolor.booking.service.GeoLocationDto
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.TaxiOfferRequestDto
import de.talnolor.booking.service.TaxiOfferRequestParameters
import app.format.Result

open class TaxiBookingViewModel(application: Application, service: BookingService) :
    BookingViewModel(application, service) {

    private var bookingContext: String? = null
    private var startPosition: GeoLocationDto? = null
    private var iso8601DateTime: String? = null

    val grossraumTaxi = MutableLiveData(false)
    val umweltTaxi = MutableLiveData(false)

    val message = MutableLiveData("")

    override suspend fun orderFlow() {
        if (provideBookingContext()) super.orderFlow()
    }

    /**
     * Built fresh on each read from the current inputs. The features list always has two entries,
     * with null for an unchecked option, e.g. only umweltTaxi checked gives [null, ECO].
     */
    override val offerRequestDto: OfferRequestDto
        get() = TaxiOfferRequestDto(
            bookingContext = bookingContext ?: "",
            parameters = TaxiOfferRequestParameters(
                iso8601DateTime = iso8601DateTime,
                message = message.value ?: "",
                features = listOf(
                    if (grossraumTaxi.value == true) Feature.LARGE
                    else null,
                    if (umweltTaxi.value == true) Feature.ECO
                    else null,
                )
            )
        )

    override fun setBookingContext(bookingContext: String) {
        this.bookingContext = bookingContext
    }

    suspend fun provideBookingContext(): Boolean {
        // A context that is already stored, whether set from outside or from an earlier request,
        // is reused without a service call.
        if (bookingContext != null) return true
        val startPosition = this.startPosition
        if (startPosition == null) {
            val message = appContext.getString(R.string.haf_xbook_error_invalid_bookingcontext)
            handleError(message)
            // bookingContext is still null at this point, so this returns false.
            return bookingContext != null
        } else {
            val bookeeRequest = BookeeContextRequestDto(BookeeContextParametersDto(
                customerId = "taxi_deutschland",
                startPosition = startPosition
            ))

            // A failure is reported and leaves bookingContext null, so the method returns false
            // and orderFlow does not continue.
            when (val r = service.createBookeeContext(bookeeRequest)) {
                is Result.Failure -> handleError(r)
                is Result.Success -> bookingContext = r.data.context
            }
        }
        return bookingContext != null
    }

    fun setIso8601DateTime(dateTime: String) {
        iso8601DateTime = dateTime
    }

    fun setStartPosition(startLatitude: Double, startLongitude: Double) {
        startPosition = GeoLocationDto(startLatitude, startLongitude)
    }

}
