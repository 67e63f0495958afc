/*
 * Abstract base for the content layered over a map: subclasses supply their container, the height
 * of their bottom overlay and the binding to a MapViewModel. Mode changes and pause/resume are
 * optional hooks that do nothing here.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.map.viewmodel.ViewMode;

public abstract class BasicMapContent extends RelativeLayout {
    /**
     * Set through setHasLiveMapButtons, which subclasses may override to react to the change.
     */
    public boolean hasLiveMapButtons;

    public abstract int getBottomOverlayHeight();

    public abstract RelativeLayout getContainer();

    /**
     * Wires the content to the view model; subclasses may keep the model and observe its LiveData
     * with lifecycleOwner.
     */
    public abstract void bind(LifecycleOwner lifecycleOwner, FragmentManager fragmentManager, MapViewModel mapViewModel);

    public BasicMapContent(Context context) {
        super(context);
    }

    /**
     * Default ignores mode changes; override to adjust visible children.
     */
    public void onModeChanged(ViewMode viewMode) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setHasLiveMapButtons(boolean hasLiveMapButtons) {
        this.hasLiveMapButtons = hasLiveMapButtons;
    }
}
