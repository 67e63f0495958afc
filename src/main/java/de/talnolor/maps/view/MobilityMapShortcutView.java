/*
 * Builds a row of toggle buttons, one for each quick-selection group flagged as a shortcut, and
 * keeps them in two-way sync with a MobilityMapController. setUp creates the buttons and registers
 * MapStateListener. A user toggle goes through ShortcutToggleListener into the controller's group,
 * feature and traffic settings and into the view model's live map products. Controller changes
 * flow back through MapStateListener to each button's checked state and spoken description. The
 * shared suppressCallbacks flag breaks the loop between the two paths, and the controller is held
 * only weakly, so each path first checks that it still exists.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ComplexToggleButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.map2.MobilityMapController;

public class MobilityMapShortcutView extends LinearLayout {

    public boolean enabled;
    /**
     * Set while one path pushes state, so the other ignores the callbacks this causes; each path
     * resets it to false when done.
     */
    public boolean suppressCallbacks = false;
    /**
     * Only setUp assigns this, so before setUp attach and detach do nothing.
     */
    public WeakReference<MobilityMapController> stateRef;
    public MapViewModel mapViewModel;
    public MapStateListener mapStateChanged = new MapStateListener();

    public MobilityMapShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        MobilityMapController state = stateRef != null ? stateRef.get() : null;

        // Registering again on each attach and running the listener once lets the buttons catch up
        // with changes made while detached.
        if (state != null && enabled) {
            state.addListener(mapStateChanged);
            mapStateChanged.onSettingChanged(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        MobilityMapController state = stateRef != null ? stateRef.get() : null;

        // Removal mirrors the attach condition, so a view set up with enabled false never touches
        // the controller's listeners.
        if (state != null && enabled) {
            state.removeListener(mapStateChanged);
        }
    }

    public void setMapViewModel(MapViewModel mapViewModel) {
        this.mapViewModel = mapViewModel;
    }

    public void setUp(MobilityMapController mapController, MobilityMap mobilityMap, boolean enabled) {
        stateRef = new WeakReference<>(mapController);
        this.enabled = enabled;

        if (enabled) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (QuickSelectionGroup group : mobilityMap.getQuickSelectionGroup()) {
                if (group.getShortcut()) {
                    ComplexToggleButton shortcutButton = (ComplexToggleButton) inflater.inflate(R.layout.haf_view_mobilitymap_shortcut_button, this, false);
                    shortcutButton.setTag(group);
                    shortcutButton.setOnCheckedChangeListener(new ShortcutToggleListener());
                    shortcutButton.setOnClickListener(new ShortcutClickTracker());

                    String nameKey = group.getNameKey();
                    // Names from the map data are resolved at runtime in the app's package; a
                    // missing or unknown key gives 0, which clears the label instead of keeping
                    // layout text.
                    int nameResId = nameKey != null ? getContext().getResources().getIdentifier(nameKey, "string", getContext().getApplicationInfo().packageName) : 0;
                    if (nameResId != 0) {
                        shortcutButton.setText(nameResId);
                    } else {
                        shortcutButton.setText(null);
                    }

                    String imageKey = group.getImageKey();
                    int imageResId = imageKey != null ? getContext().getResources().getIdentifier(imageKey, "drawable", getContext().getApplicationInfo().packageName) : 0;
                    if (imageResId != 0) {
                        shortcutButton.setImageResource(imageResId);
                    }

                    // A dirty controller leaves buttons unchecked here, but the
                    // onSettingChanged(null) call after the loop still sets each button from
                    // isGroupEnabled.
                    if (!mapController.dirty && mapController.isGroupEnabled(group)) {
                        shortcutButton.setChecked(true);
                    }

                    addView(shortcutButton);
                }
            }
            mapController.addListener(mapStateChanged);
            mapStateChanged.onSettingChanged(null);
        }
        // The whole view is hidden when shortcuts are disabled or no group is flagged as a
        // shortcut.
        if (!enabled || getChildCount() <= 0) {
            setVisibility(GONE);
        }
    }

    public static class ShortcutClickTracker implements OnClickListener {
        @Override
        public void onClick(View v) {
            Webbug.trackEvent("mobilitymap-quickfilter-pressed");
        }
    }


    public class ShortcutToggleListener implements ComplexToggleButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(ComplexToggleButton buttonView, boolean isChecked) {

            // The description is refreshed before the controller check, so it follows the button
            // even if the controller has been collected.
            if (buttonView.getTag() != null && buttonView.getTag() instanceof QuickSelectionGroup && !suppressCallbacks) {
                updateButtonDescription(MobilityMapShortcutView.this, buttonView, ((QuickSelectionGroup) buttonView.getTag()).getTalkbackKey(), isChecked);

                QuickSelectionGroup group = (QuickSelectionGroup) buttonView.getTag();
                MobilityMapController state = stateRef != null ? stateRef.get() : null;

                if (state == null) {
                    return;
                }
                // From here to the end, MapStateListener skips every button, so the notification
                // below cannot reset the button the user just toggled.
                suppressCallbacks = true;

                MobilityMap map = state.mobilityMap;
                if (map != null) {
                    List<QuickSelectionGroup> groups = map.getQuickSelectionGroup();
                    // The group must be in the controller's list; its index picks the groupEnabled
                    // slot and names the notification, e.g. the third group sends group-2.
                    int groupIndex = groups.indexOf(group);

                    state.groupEnabled[groupIndex] = isChecked;
                    QuickSelectionGroup qsGroup = groups.get(groupIndex);
                    if (qsGroup != null && qsGroup.getButtonModifiesSettings()) {
                        // Only items with quick selection enabled react. Layer items and VIEW_MODE
                        // settings toggle the feature from featureKey, TRAFFIC sets level 0 when
                        // checked and -1 when unchecked, and other items are left alone.
                        for (QuickSelectionItem qsItem : qsGroup.getQuickSelectionItem()) {
                            if (qsItem.getLayerRef() != null) {
                                if (qsItem.getQuickSelectionEnabled()) {
                                    state.setFeatureEnabled(state.featureKey(qsItem), isChecked);
                                }
                            } else if (qsItem.getSettingsRef() != null && qsItem.getSettingsRef().getId().equals("VIEW_MODE")) {
                                if (qsItem.getQuickSelectionEnabled()) {
                                    state.setFeatureEnabled(state.featureKey(qsItem), isChecked);
                                }
                            } else if (qsItem.getSettingsRef() != null && qsItem.getSettingsRef().getId().equals("TRAFFIC")) {
                                if (qsItem.getQuickSelectionEnabled()) {
                                    if (isChecked) {
                                        state.setTrafficLevel(0);
                                    } else {
                                        state.setTrafficLevel(-1);
                                    }
                                }
                            }
                        }
                    }
                    state.notifyListeners("group-" + groupIndex);
                }
                // update live map products matching the group's layers
                List<LiveMapProduct> products;
                if (mapViewModel != null && mapViewModel.liveMapState.getValue() != null) {
                    products = mapViewModel.liveMapState.getValue().products;
                } else {
                    products = new ArrayList<>();
                }
                // A product matches when a layer mask of the group shares a bit with its product
                // bits: mask 6 with bits 2 gives 6 & 2 = 2, so the product follows the button,
                // while bits 1 give 0 and it is skipped. Without a view model or state, the list
                // is empty.
                for (LiveMapProduct lmp : products) {
                    for (QuickSelectionItem qsItem : group.getQuickSelectionItem()) {
                        LocationLayer layerRef = qsItem.getLayerRef();
                        if (layerRef != null && layerRef.getProductMask() != null && (layerRef.getProductMask().intValue() & lmp.getProdBitsDecimal()) != 0) {
                            mapViewModel.setLiveMapProductEnabled(lmp, isChecked);
                        }
                    }
                }

                // The early return above happens before the flag is set, so only this path has to
                // clear it.
                suppressCallbacks = false;
            }
        }
    }

    public class MapStateListener implements MobilityMapController.ChangeListener {
        @Override
        public void onSettingChanged(String name) {
            for (int i = 0; i < getChildCount(); i++) {
                // While suppressCallbacks is set, every button is skipped, which keeps a toggle in
                // progress from being overwritten.
                if (getChildAt(i).getTag() instanceof QuickSelectionGroup && !suppressCallbacks) {
                    final ComplexToggleButton shortcutButton = (ComplexToggleButton) getChildAt(i);
                    final QuickSelectionGroup group = (QuickSelectionGroup) shortcutButton.getTag();

                    final MobilityMapController state = stateRef != null ? stateRef.get() : null;

                    if (state == null) {
                        // A collected controller ends the whole pass, not just this button.
                        return;
                    }

                    suppressCallbacks = true;

                    boolean shouldBeChecked = state.isGroupEnabled(group);
                    shortcutButton.setChecked(shouldBeChecked);
                    // The description is set here because ShortcutToggleListener ignores this
                    // change while suppressCallbacks is true.
                    updateButtonDescription(MobilityMapShortcutView.this, shortcutButton, group.getTalkbackKey(), shouldBeChecked);

                    suppressCallbacks = false;
                }
            }
        }
    }

    /**
     * Combines the group's talkback string with an activated or deactivated word; an absent or
     * unresolved key clears the content description.
     */
    public static void updateButtonDescription(MobilityMapShortcutView container, ComplexToggleButton buttonView, String titleKey, boolean isChecked) {
        int titleResId = titleKey != null ? container.getContext().getResources().getIdentifier(titleKey, "string", container.getContext().getApplicationInfo().packageName) : 0;
        if (titleResId != 0) {
            String descrFormat = container.getContext().getResources().getString(R.string.haf_descr_productfilter_item_text,
                    container.getContext().getResources().getString(titleResId),
                    isChecked
                            ? container.getContext().getResources().getString(R.string.haf_descr_productfilter_item_activated)
                            : container.getContext().getResources().getString(R.string.haf_descr_productfilter_item_deactivated));
            buttonView.setContentDescription(descrFormat);
        } else {
            buttonView.setContentDescription(null);
        }
    }

}
