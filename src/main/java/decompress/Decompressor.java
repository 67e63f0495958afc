package decompress;

import androidx.lifecycle.LifecycleOwner;

import java.util.Collection;

import app.binding.ToolbarDialogFragment;

/**
 * Tells whether a listener's owner has left the screen navigation.
 */
public final class Decompressor {

    private Decompressor() {
    }

    /**
     * True when the owner is a screen of the navigation that is no longer among the living ones;
     * owners of any other kind are never orphaned here.
     */
    public static boolean isOrphaned(LifecycleOwner owner, Collection<?> livingScreens) {
        return owner instanceof ToolbarDialogFragment && !livingScreens.contains(owner);
    }
}
