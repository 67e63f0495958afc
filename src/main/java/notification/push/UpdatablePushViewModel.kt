package notification.push

import android.app.Application
import android.content.BroadcastReceiver
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

abstract class UpdatablePushViewModel(application: Application) : AndroidViewModel(application) {
    abstract suspend fun fetch()

    private val isLoading = MutableLiveData<Boolean>(false)
    val isLoadingData: LiveData<Boolean> = isLoading

    private var isUpdating = false

    var receiver: BroadcastReceiver? = null

    fun setLoading(loading: Boolean) {
        // An unchanged value is not set again: the list screen's observer clears the flag when
        // loading ends, and a second dispatch of false would start that round once more.
        if (isLoading.value != loading) {
            isLoading.value = loading
        }
    }

    fun update(showLoading: Boolean) {
        viewModelScope.launch {
            // Runs on the main dispatcher, so a call made while fetch is suspended is dropped
            // rather than queued.
            if (isUpdating) {
                return@launch
            }
            isUpdating = true
            // Background refreshes pass false and leave the loading indicator untouched.
            if (showLoading) {
                isLoading.value = true
            }

            fetch()

            if (showLoading) {
                isLoading.value = false
            }
            isUpdating = false
        }
    }
}
