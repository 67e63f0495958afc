/*
 * Inflates the map material bottom sheet and wires its controls to a shared MapViewModel. A
 * multi-state button picks the map mode, and two switches write the live-map and line-network
 * flags into the view model's LiveMapState. A third switch flips walk circles on the
 * MobilityMapController, and the close button gets a FlyoutCloseListener. The constructor only
 * looks up views and attaches listeners. onAttachedToWindow then reads the view model to decide
 * which rows are visible and how their switches start, so mapViewModel must be assigned between
 * construction and attachment.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;
import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.LiveMapState;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.MultiStateToggleButton;
import de.talnolor.utils.GraphicUtils;

import java.util.Objects;

import app.map.util.LiveDataEventsKt;

import app.format.ViewUtils;

import app.map2.MobilityMapController;

import app.contacts.FlyoutCloseListener;

/**
 * View for showing different materials in the bottom sheet
 */
public class MapMaterialBottomSheet extends FrameLayout {

    /**
     * Any toggle may be absent from the layout; the constructor and onAttachedToWindow skip
     * whichever lookup returned null.
     */
    public MultiStateToggleButton modeToggle;
    public CompoundButton liveMapToggle;
    public CompoundButton networkToggle;
    public CompoundButton walkCirclesToggle;

    public MapViewModel mapViewModel;

    public View.OnClickListener closeClickListener;

    public MapMaterialBottomSheet(Context context) {
        super(context);

        inflate(getContext(), R.layout.haf_view_map_bottom_sheet, this);

        modeToggle = findViewById(R.id.button_map_material);
        if (modeToggle != null) {
            modeToggle.setOnStateChangeListener(new MapModeTagListener());
        }

        liveMapToggle = findViewById(R.id.button_map_live_map);
        if (liveMapToggle != null) {
            liveMapToggle.setOnCheckedChangeListener(new LiveMapCheckListener());
            // The check listener changes state, while the click listener only reports the tap to
            // tracking; walk circles get no tracker.
            liveMapToggle.setOnClickListener(new LayerClickTracker(liveMapToggle, "livemap"));
        }

        networkToggle = findViewById(R.id.button_map_network);
        if (networkToggle != null) {
            networkToggle.setOnCheckedChangeListener(new NetworkCheckListener());
            networkToggle.setOnClickListener(new LayerClickTracker(networkToggle, "routemap"));
        }

        walkCirclesToggle = findViewById(R.id.button_map_walk_circles);
        if (walkCirclesToggle != null) {
            walkCirclesToggle.setOnCheckedChangeListener(new WalkCirclesCheckListener());
        }

        View closeButton = findViewById(R.id.image_map_flyout_close);
        View.OnClickListener closeListener = new FlyoutCloseListener(this);
        if (closeButton != null) {
            closeButton.setOnClickListener(closeListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Both values are snapshots read once per attach, so later LiveData changes do not update
        // these switches.
        MapConfiguration mapConfiguration = mapViewModel.mapConfiguration.getValue();
        LiveMapState liveMapState = mapViewModel.liveMapState.getValue();

        if (liveMapToggle != null) {
            // A null hasVehicles value counts as no vehicles, which hides the live map row and
            // leaves its switch untouched.
            boolean enabled = mapViewModel.hasVehicles.getValue() == Boolean.TRUE;
            ViewUtils.setVisible(findViewById(R.id.group_map_live_map), enabled);

            if (enabled && liveMapState != null) {
                // setChecked fires LiveMapCheckListener when the value actually changes, so
                // restoring the state here can post a copied LiveMapState back to the view model.
                liveMapToggle.setChecked(liveMapState.enabled);
            }
        }

        if (networkToggle != null) {
            // The network row appears only when the configuration defines a network layer; a null
            // getNetworkLayer() hides group_map_network and skips restoring the switch.
            boolean enabled = mapConfiguration != null && mapConfiguration.getNetworkLayer() != null;
            ViewUtils.setVisible(findViewById(R.id.group_map_network), enabled);

            if (enabled && liveMapState != null) {
                // Because the value comes from the same state, NetworkCheckListener finds checked
                // equal to lineNetworkLayerEnabled and posts nothing.
                networkToggle.setChecked(liveMapState.lineNetworkLayerEnabled);
            }
        }

        if (walkCirclesToggle != null) {
            ImageView iconView = findViewById(R.id.group_map_walk_circles_image);
            if (iconView != null && mapConfiguration != null && mapConfiguration.getWalkCircles() != null) {
                // The icon is looked up by the resource name held in the configuration, so it
                // follows the config rather than the layout.
                iconView.setImageResource(GraphicUtils.getIconResIdByName(getContext(), mapConfiguration.getWalkCircles().getIconResName(), 0));
            }
            // Unlike the other rows, visibility also depends on the configuration's own
            // showToggleButton flag.
            boolean enabled = mapConfiguration != null && mapConfiguration.getWalkCircles() != null && mapConfiguration.getWalkCircles().getShowToggleButton();
            ViewUtils.setVisible(findViewById(R.id.group_map_walk_circles), enabled);
            if (enabled) {
                MobilityMapController mapController = mapViewModel.mapController.getValue();
                // With no controller yet, the switch starts unchecked.
                walkCirclesToggle.setChecked(mapController != null && mapController.walkCirclesEnabled);
            }
        }

    }

    public void setOnCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public class LiveMapCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // postValue hands the copy to observers on the main thread later, so getValue()
            // returns the old state until then. When no state exists yet, null is posted.
            MutableLiveData<LiveMapState> liveMapStateLiveData = mapViewModel.liveMapState;
            LiveMapState currentState = liveMapStateLiveData.getValue();
            liveMapStateLiveData.postValue(currentState != null
                    ? LiveMapState.copy(
                            currentState,
                            null,
                            null,
                            false,
                            null,
                            null,
                            null,
                            checked,
                            null,
                            191)
                    : null);
        }
    }

    public class NetworkCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            MutableLiveData<LiveMapState> liveMapStateLiveData = mapViewModel.liveMapState;
            LiveMapState currentState = liveMapStateLiveData.getValue();

            // Posting only on a real change keeps a restore from echoing the same state back; a
            // null current state always passes the guard and posts null.
            if (currentState == null || checked != currentState.lineNetworkLayerEnabled) {
                LiveMapState latestState = liveMapStateLiveData.getValue();
                LiveDataEventsKt.postValueOnUiThread(liveMapStateLiveData,
                        latestState != null
                                ? LiveMapState.copy(
                                        latestState,
                                        null,
                                        null,
                                        checked,
                                        null,
                                        null,
                                        null,
                                        false,
                                        null,
                                        251)
                                : null);
            }
        }
    }

    public class WalkCirclesCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Walk circles are kept on the controller, not in LiveMapState: the flag is written
            // directly and listeners are told with the WALK_CIRCLE key. Without a controller, the
            // tap changes only the switch.
            MobilityMapController mapController = mapViewModel.mapController.getValue();
            if (mapController != null) {
                mapController.walkCirclesEnabled = checked;
                mapController.notifyListeners("WALK_CIRCLE");
            }
        }
    }

    public class MapModeTagListener implements MultiStateToggleButton.OnStateChangeListener {
        @Override
        public void onStateChange(String... strings) {
            // Only a single selected tag is handled, so an empty or multi-tag call does nothing.
            // The tag is compared with each MapMode id in order and the first match wins. An
            // unknown tag leaves the mode unchanged.
            if (strings != null && strings.length == 1) {
                String modeTag = strings[0];

                MapMode mapMode = null;
                for (MapMode mode : mapViewModel.mapModes) {
                    if (Objects.equals(mode.getId(), modeTag)) {
                        mapMode = mode;
                        break;
                    }
                }
                if (mapMode != null) {
                    mapViewModel.setMapMode(mapMode);
                }
            }
        }
    }

    /**
     * CompoundButton toggles itself before calling its click listener, so isChecked() already
     * holds the new value; a tap that turns the network switch on sends mobilitymap-layer-added
     * with type routemap.
     */
    public static class LayerClickTracker implements OnClickListener {

        public final String layerName;
        public final Checkable checkable;

        public LayerClickTracker(Checkable checkable, String layerName) {
            this.layerName = layerName;
            this.checkable = checkable;
        }

        @Override
        public void onClick(View v) {
            Webbug.trackEvent(checkable.isChecked() ? "mobilitymap-layer-added" : "mobilitymap-layer-removed", new Webbug.Parameter("type", layerName));
        }
    }

}
