/*
 * Exposes two observable status strings, one for the driver's licence check and one for the
 * identity check, both fed by the booking service. checkIdentityCard sends one fixed approval
 * entry in the view model's scope and hands the returned code to a callback.
 * updateLoopCheckIdentityCards never returns, so the caller must run it in its own coroutine. That
 * loop refreshes both statuses every ten seconds, and postValue lets it publish from any thread.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.format.Result
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.IdentityCardCheckRequestDto
import de.talnolor.booking.service.MobilityProviderApprovalEntryDto
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class IdNowViewModel(
    application: Application,
    val service: BookingService
) : AndroidViewModel(application) {

    /**
     * Both statuses start as null, so observers see no status until the first successful poll.
     */
    private val _statusDriversLicense = MutableLiveData<String>(null)
    val statusDriversLicense: LiveData<String> = _statusDriversLicense
    private val _statusIdentity = MutableLiveData<String>(null)
    val statusIdentity: LiveData<String> = _statusIdentity

    companion object {

        private val UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10)
    }

    fun checkIdentityCard(mode: String, resultCallback: ((code: String?) -> Unit)) {
        viewModelScope.launch {
            val dto = IdentityCardCheckRequestDto(listOf(
                MobilityProviderApprovalEntryDto("stadtmobil_emobil", null, null, 6)))
            val res = service.checkIdentityCard(mode, dto)
            // A failure result yields null rather than an exception.
            resultCallback.invoke((res as? Result.Success)?.data?.code)
        }
    }

    // Polls the check results forever and publishes the status of the newest checked entry of each kind.
    suspend fun updateLoopCheckIdentityCards() {
        // The loop ends only when the calling coroutine is cancelled, which delay reacts to.
        while (true) {
            val res = service.checkIdentityCards()
            // On failure the previous statuses stay as they are.
            if (res is Result.Success) {
                _statusDriversLicense.postValue(
                    res.data.items?.filter { it.driversLicenseChecked == true }?.maxByOrNull {
                        // Timestamps that do not parse rank lowest, so among "5" and "abc" the "5"
                        // entry wins; if no entry matches, null is posted and the status clears.
                        it.timestamp.toLongOrNull() ?: Long.MIN_VALUE
                    }?.status
                )
                _statusIdentity.postValue(
                    res.data.items?.filter { it.identityChecked == true }?.maxByOrNull {
                        it.timestamp.toLongOrNull() ?: Long.MIN_VALUE
                    }?.status
                )
            }
            delay(UPDATE_INTERVAL)
        }
    }
}
