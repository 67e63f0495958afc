package livedata

import androidx.lifecycle.MutableLiveData
import app.databinding.LiveDataObserving
import app.databinding.ScopedValue

/** Veröffentlicht den Wert als neues Ereignis, auch von einem Hintergrund-Thread. */
fun <T> MutableLiveData<ScopedValue<T>?>.post(value: T) {
    postValue(ScopedValue(value))
}

/** Setzt den Wert als neues Ereignis: auf dem UI-Thread sofort, sonst über postValue. */
fun <T> MutableLiveData<ScopedValue<T>>.setScoped(value: T) {
    LiveDataObserving.update(this, value)
}
