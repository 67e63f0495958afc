/*
 * Handles the result of a permission check started from the map screen. When every requested
 * permission is granted, it starts the AR activity with the screen's context. Otherwise it
 * re-syncs the map content's mode toggle with the view model's current display mode.
 */
package app.map;

import android.content.Context;

import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.ViewMode;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.maps.view.DefaultMapContent;

import permission.PermissionResultCallback;
import permission.PermissionResultMap;

public final class MapContentCheckCallback implements PermissionResultCallback {
    public final MapScreen screen;

    public MapContentCheckCallback(MapScreen screen) {
        this.screen = screen;
    }

    @Override // permission.PermissionResultCallback
    public final void onResult(PermissionResultMap checkResult) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(checkResult, "checkResult");
        if (checkResult.allGranted()) {
            MapScreen mapScreen = this.screen;
            Context requireContext = mapScreen.requireContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            mapScreen.startArActivity(requireContext);
            return;
        }
        BasicMapContent content = this.screen.getMapContent();
        // Only DefaultMapContent has a mode toggle; any other content type, or null, yields null
        // here and the reset is skipped.
        DefaultMapContent defaultMapContent = (DefaultMapContent) (!(content instanceof DefaultMapContent) ? null : content);
        if (defaultMapContent != null) {
            ViewMode viewMode = this.screen.getViewModel().getDisplayMode().getValue();
            // The toggle is matched by tag against the ViewMode constant's name(): a mode named X
            // selects the option tagged X. A null display mode passes null.
            defaultMapContent.modeToggle.setValueByTag(viewMode != null ? viewMode.name() : null);
        }
    }
}
