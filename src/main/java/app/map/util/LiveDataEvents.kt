@file:JvmName("LiveDataEventsExt")

package app.map.util

import androidx.lifecycle.MutableLiveData
import app.databinding.ScopedValue

/**
 * Sets a new value on a liveData on the UI thread.
 */
fun <T> postValueOnUiThread(liveData: MutableLiveData<T>, newValue: T?) {
    LiveDataEventsKt.postValueOnUiThread(liveData, newValue)
}

/**
 * Sets a new value on this liveData on the UI thread.
 */
@JvmName("postValueOnUiThreadOn")
fun <T> MutableLiveData<T>.postValueOnUiThread(newValue: T?) {
    LiveDataEventsKt.postValueOnUiThread(this, newValue)
}

/**
 * Sets a new event wrapping the given value on a liveData on the UI thread.
 */
fun <T> postEventNowGeneric(liveData: MutableLiveData<ScopedValue<T>>, newValue: T) {
    LiveDataEventsKt.postEventNowGeneric(liveData, newValue)
}
