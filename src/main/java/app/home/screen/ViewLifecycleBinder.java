package app.home.screen;

import androidx.fragment.app.i_2;
import androidx.lifecycle.y_2;

/**
 * Binds to the given fragment together with a lifecycle owner.
 */
public interface ViewLifecycleBinder {
    public void bind(i_2 fragment, y_2 owner);
}
