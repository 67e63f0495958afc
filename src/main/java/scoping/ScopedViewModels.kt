@file:JvmName("CursorUtils")

package scoping

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.binding.ToolbarDialogFragment
import de.talnolor.app.dataflow.ScopedViewModelHost

/*
 * ViewModels, die sich mehrere Screens über einen gemeinsamen Scope-Namen teilen. Die Stores
 * liegen im ScopedViewModelHost der Activity und werden geleert, sobald kein Owner eines Scopes
 * mehr lebt.
 */

/** Der eigene Scope-Name eines Fragments, eindeutig je Fragment-Instanz. */
fun Fragment.viewModelScopeKey(): String =
    javaClass.name + "@" + Integer.toHexString(System.identityHashCode(this))

/**
 * Liefert den ViewModelStore des Scopes und trägt den Owner dort ein, bis er zerstört wird. Ein
 * Screen der Navigation, der nicht als Dialog gezeigt wird, bleibt Owner, solange er auf einem
 * Stack liegt (auch wenn ein folgender Screen ihn ersetzt); ihn trägt der Host aus (accept).
 */
fun ComponentActivity.scopedViewModelStore(owner: LifecycleOwner, scope: String): ViewModelStore {
    val host = ViewModelProvider(this).get(ScopedViewModelHost::class.java)
    synchronized(host) {
        val entry = host.scopes.getOrPut(scope) { ScopedViewModelHost.Scope() }
        if (entry.owners.add(owner) && !(owner is ToolbarDialogFragment && !owner.showsDialog)) {
            owner.lifecycle.addObserver(host.LifecycleScopedSubscriber(owner, scope))
        }
        return entry.store
    }
}

/** ViewModelProvider für den Scope; ohne Factory wird die der Activity verwendet. */
@JvmOverloads
fun viewModelProvider(
    activity: ComponentActivity,
    owner: LifecycleOwner,
    scope: String,
    factory: ViewModelProvider.Factory? = null
): ViewModelProvider =
    ViewModelProvider(
        activity.scopedViewModelStore(owner, scope),
        factory ?: activity.defaultViewModelProviderFactory
    )

/** ViewModelProvider für den eigenen Scope des Fragments. */
fun viewModelProvider(fragment: Fragment): ViewModelProvider =
    viewModelProvider(fragment.requireActivity(), fragment, fragment.viewModelScopeKey())
