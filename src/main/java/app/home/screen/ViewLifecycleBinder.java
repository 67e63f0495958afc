/*
 * Interface for binding something to a fragment manager and lifecycle owner.
 */
package app.home.screen;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
public interface ViewLifecycleBinder {
    public void bind(FragmentManager fragment, LifecycleOwner owner);
}
