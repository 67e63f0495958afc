package productline;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.databinding.LiveDataObserving;
import app.maps.ZoomMode;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.view.ProductLineView;

/**
 * The UI-thread step of a section's walk preview map. Kind 0 shows the section on the preview map
 * screen and puts the screen into the view's map container; a click on the map reaches the view's
 * preview map click listener. Kind 1 takes the screen out of the container again.
 */
public final class LiveJourneyAnimator implements Runnable {

    public final ProductLineView view;
    public final int kind;

    public LiveJourneyAnimator(ProductLineView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        MapScreen mapScreen = view.mapScreen;
        if (mapScreen == null) {
            return;
        }
        AppCompatActivity activity = view.getAppCompatActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.isDestroyed()) {
            return;
        }
        if (kind == 0) {
            // The container may be gone when the view was recycled during the loader's wait.
            if (mapScreen.isAdded() || view.findViewById(view.walkPreviewMapId) == null) {
                return;
            }
            MapViewModel mapViewModel = MapViewModel.forScreen(activity, mapScreen);
            if (view.previewMapContentDescription != null) {
                mapViewModel.setPreviewMapContentDescription(view.previewMapContentDescription);
            }
            // The callback zooms onto the walk once the route data is there.
            view.mapViewModelRef = mapViewModel.addSection(view.sectionDetails, view.journeyItem, ZoomMode.NONE, view.mapViewModelCallback);
            fragmentManager.beginTransaction()
                    .disallowAddToBackStack()
                    .replace(view.walkPreviewMapId, mapScreen)
                    .commitAllowingStateLoss();
            if (view.previewMapClickListener != null) {
                LiveDataObserving.observe(mapViewModel.getExpandMapEvent(), mapScreen, view.fragmentObserver);
            }
        } else if (mapScreen.isAdded()) {
            fragmentManager.beginTransaction()
                    .remove(mapScreen)
                    .commitAllowingStateLoss();
        }
    }
}
