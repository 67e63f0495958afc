package app.databinding

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/*
 * Kotlin-Schreibweise von LiveDataObserving für Ereignisse in ScopedValue-Hüllen.
 */

/** Liefert jedes Ereignis höchstens einmal je Scope; ohne Scope gilt der Klassenname des Owners. */
fun <T> LiveData<ScopedValue<T>>.observe(owner: LifecycleOwner, scope: String?, observer: Observer<T>) =
    LiveDataObserving.observe(this, owner, scope, observer)

fun <T> LiveData<ScopedValue<T>>.observeEvent(owner: LifecycleOwner, scope: String? = null, observer: Observer<T>) =
    LiveDataObserving.observeEvent(this, owner, scope, observer)

/** Veröffentlicht den Wert als neues Ereignis, auch von einem Hintergrund-Thread. */
fun <T> MutableLiveData<ScopedValue<T>>.postEvent(value: T) =
    LiveDataObserving.postEvent(this, value)

/** Veröffentlicht den Wert als neues Ereignis, auch von einem Hintergrund-Thread. */
fun <T> MutableLiveData<ScopedValue<T>>.publishValue(value: T) =
    LiveDataObserving.postEvent(this, value)
