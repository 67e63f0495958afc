/*
 * Runs the given trigger on every change and ignores the emitted Boolean, even null.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.Observer

internal class VisibilityTriggerObserver(private val trigger: () -> Unit) :
    Observer<Boolean?> {

    override fun onChanged(visible: Boolean?) = trigger.invoke()

}
