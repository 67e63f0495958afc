/*
 * Runs the given trigger on every change and ignores the emitted Boolean, even null.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.Observer

internal class UpdateTriggerObserver(private val trigger: () -> Unit) :
    Observer<Boolean?> {

    override fun onChanged(enabled: Boolean?) = trigger.invoke()

}
