@file:JvmName("LiveDataUpdates")

package mapcontroller

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.databinding.ScopedValue

/**
 * Sets the value at once when called on the main thread, so observers see it before this returns;
 * from any other thread the value is posted to the main thread.
 */
fun <T> MutableLiveData<T>.updateValue(newValue: T?) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        value = newValue
    } else {
        postValue(newValue)
    }
}

/**
 * Sends a new event wrapping the value.
 */
fun <T> MutableLiveData<ScopedValue<T>>.sendEvent(newValue: T) {
    updateValue(ScopedValue(newValue))
}

/**
 * Sends a new event without payload.
 */
fun MutableLiveData<ScopedValue<Unit>>.trigger() {
    sendEvent(Unit)
}
