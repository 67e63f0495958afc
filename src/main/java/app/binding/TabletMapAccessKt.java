/*
 * Returns the fragment's host activity as a MapController, or throws UnsupportedOperationException
 * when the activity does not implement it; requireActivity already throws IllegalStateException if
 * the fragment is detached.
 */
package app.binding;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

import app.config.MapController;
import androidx.fragment.app.FragmentActivity;

public final class TabletMapAccessKt {

  @NotNull
  public static final MapController requireTabletMapHost(@NotNull Fragment thisRef) {
    FragmentActivity activity = thisRef.requireActivity();
    if (!(activity instanceof MapController)) {
      activity = null;
    }
    MapController mapController = (MapController) activity;

    if (mapController != null) {
      return mapController;
    }
    throw new UnsupportedOperationException("the activity does not support tablet maps");
  }
}
