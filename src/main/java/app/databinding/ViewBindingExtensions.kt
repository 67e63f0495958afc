/*
 * Extension functions for Kotlin callers that bind one view property to a LiveData. Each one
 * forwards its receiver, owner and LiveData unchanged to the static method of ViewBindings with
 * the same name, so all observing and any writing back happen there.
 */
package app.databinding

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/*
 * Kotlin-Schreibweise der Bindungen aus ViewBindings: der View ist der Empfänger.
 */

fun View.bindContentDescription(owner: LifecycleOwner, liveData: LiveData<HeaderText>) =
    ViewBindings.bindContentDescription(this, owner, liveData)

fun View.bindDisabled(owner: LifecycleOwner, liveData: LiveData<Boolean>) =
    ViewBindings.bindDisabled(this, owner, liveData)

fun View.bindAccessibilityEvent(owner: LifecycleOwner, liveData: LiveData<Boolean>) =
    ViewBindings.bindAccessibilityEvent(this, owner, liveData)

fun View.bindSelected(owner: LifecycleOwner, liveData: LiveData<Boolean>) =
    ViewBindings.bindSelected(this, owner, liveData)

fun View.bindTag(owner: LifecycleOwner, liveData: LiveData<Pair<Int, Any>>) =
    ViewBindings.bindTag(this, owner, liveData)

/**
 * For an EditText with a MutableLiveData<String>, Kotlin picks the EditText overload below because
 * its receiver is more specific. With a read-only LiveData, or with a plain TextView, this one is
 * used.
 */
fun <T : CharSequence> TextView.bindText(owner: LifecycleOwner, liveData: LiveData<T>) =
    ViewBindings.bindText(this, owner, liveData)

/** Zwei-Wege-Bindung: Eingaben im Feld werden in die LiveData zurückgeschrieben. */
fun EditText.bindText(owner: LifecycleOwner, liveData: MutableLiveData<String>) =
    ViewBindings.bindEditText(this, owner, liveData)

/**
 * Needs a MutableLiveData, so a read-only source cannot be passed here.
 */
fun CompoundButton.bindChecked(owner: LifecycleOwner, liveData: MutableLiveData<Boolean>) =
    ViewBindings.bindChecked(this, owner, liveData)

fun View.bindVisibleOrGone(owner: LifecycleOwner, liveData: LiveData<Boolean>) =
    ViewBindings.bindVisibleOrGone(this, owner, liveData)
