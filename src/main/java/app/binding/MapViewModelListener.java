package app.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.map.viewmodel.MapViewModel;

/**
 * Simple Callback interface to implement an method to get changes from the MapViewModel
 */
public interface MapViewModelListener {

  /**
   * Called with the model after a change; never null.
   */
  void onMapViewModelChanged(@NonNull MapViewModel mapViewModel);

  boolean handleMapAction(@Nullable MapViewModel mapViewModel);
}
