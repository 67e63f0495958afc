/*
 * Shared base for booking view models that exposes a loading flag and an error message to the UI
 * as LiveData. Work started through launchWithLoadingIndicator raises the flag while its block
 * runs. Every handleError overload ends in the String one, which publishes the message, and
 * resetError clears it.
 */
package app.booking.coroutines

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.databinding.ScopedValue
import app.databinding.publishValue
import de.talnolor.booking.service.BookingService
import kotlinx.coroutines.launch

abstract class BaseBookingViewModel (application: Application,
                                 val service: BookingService) :
    AndroidViewModel(application) {
    val appContext: Application get() = getApplication<Application>()

    /**
     * Starts false, so no indicator shows before the first launch.
     */
    private val _loading = MutableLiveData(false )
    private val _error = MutableLiveData<ScopedValue<String>>()

    val error: LiveData<ScopedValue<String>>
        get() = _error

    val loading: LiveData<Boolean>
        get() = _loading

    fun handleError(error: app.format.Result.Failure<*>) {
        this.handleError(error.exception)
    }

    /**
     * A null exception message falls back to a fixed text.
     */
    fun handleError(exception: Throwable) : Unit =
        handleError(exception.message ?: "unknown error")

    fun handleError(message: String) {
        _error.publishValue(message) // notify the ui
    }

    fun launchWithLoadingIndicator(block: suspend () -> Unit) {
        viewModelScope.launch {
            _loading.setValue(true)
            try {
                block()
            } finally {
                // Runs even when the block throws or the coroutine is cancelled, so the flag is
                // cleared in those cases too.
                _loading.setValue(false)
            }
        }
    }

    fun resetError() {
        _error.setValue(null)
    }
}
