/*
 * Default map overlay: inflates a layout of map buttons, a mode toggle and an arrow view, then
 * ties them to a MapViewModel in bind. Each button is optional and is touched only if the layout
 * has it, except the mode toggle, which bind uses unconditionally. The model is kept as a weak
 * reference shared by the inner listeners and onModeChanged, so the view does not keep it alive.
 * Switching to LIST mode records each child's visibility and hides untagged views; switching back
 * to MAP restores what was recorded. bind must run before the listeners can reach the model; until
 * then they find no model and do nothing.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.map.util.LiveDataEventsKt;
import app.databinding.ViewBindings;
import app.mapview.MapButtonClickListener;
import app.mapview.MapCameraListener;
import app.format.ViewUtils;

import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.map.viewmodel.ViewMode;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.ui.view.ArrowView;
import de.talnolor.ui.view.MultiStateToggleButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultMapContent extends BasicMapContent {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    public View bookTaxiButton;
    public View boundingBoxButton;
    public ArrowView arrowView;
    public View currentPositionButton;
    public View listFlyoutButton;
    public boolean liveMapButtonsVisible;
    public View mapModeButton;
    public MultiStateToggleButton modeToggle;

    /**
     * Set in bind; null before that, and the model may be cleared later, so every reader checks
     * both levels.
     */
    public WeakReference<MapViewModel> modelRef;

    /**
     * Visibility of each child at the last switch to LIST, keyed by view; used to restore them
     * when MAP comes back.
     */
    public final Map<View, Integer> savedVisibilities = new HashMap<>();
    public View tripSearchButton;
    public View qrCodeButton;

    public DefaultMapContent(Context context) {
        super(context);
        // Lets children draw into the padding area.
        setClipToPadding(false);

        // Attaches the inflated layout directly to this view, so the findViewById calls below
        // search it.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_default_map_content_toggle, this, true);

        modeToggle = (MultiStateToggleButton) findViewById(R.id.button_map_basic_mode);
        mapModeButton = findViewById(R.id.button_map_mode);
        currentPositionButton = findViewById(R.id.button_map_current_position);
        boundingBoxButton = findViewById(R.id.button_map_bounding_box);
        listFlyoutButton = findViewById(R.id.button_map_list_flyout);

        ArrowView arrowView = (ArrowView) findViewById(R.id.view_map_arrow);
        this.arrowView = arrowView;

        if (arrowView != null) {
            arrowView.setRunning(true);
            // Starts hidden but already animating.
            arrowView.setVisibility(View.GONE);
            arrowView.setOnClickListener(new ArrowClickListener());
        }
        bookTaxiButton = findViewById(R.id.button_map_book_taxi);
        tripSearchButton = findViewById(R.id.button_map_trip_search);
        qrCodeButton = findViewById(R.id.button_map_qr_code);

    }

    /** Collects the child views of the group, descending into nested groups up to the given depth. */
    public static List<View> collectChildViews(ViewGroup viewGroup, int depth) {
        ArrayList<View> views = new ArrayList<>();
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            View childAt = viewGroup.getChildAt(index);
            views.add(childAt);
            if (childAt instanceof ViewGroup) {
                if (depth > 1) {
                    views.addAll(collectChildViews((ViewGroup) childAt, depth - 1));
                }
            }
        }
        return views;
    }

    @Override
    public void onModeChanged(ViewMode viewMode) {
        if (ViewMode.LIST.equals(viewMode)) {
            // Remember the current visibilities and hide views whose String tag does not name the mode
            savedVisibilities.clear();
            for (View view : collectChildViews(this, 2)) {
                savedVisibilities.put(view, Integer.valueOf(view.getVisibility()));
                // Views tagged with a non-String object, or with a String containing the mode name
                // such as "LIST", stay as they are; untagged views and other String tags are
                // hidden.
                if (view.getTag() != null && (!(view.getTag() instanceof String) || ((String) view.getTag()).contains(viewMode.name()))) {
                    continue;
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            // Stopping the arrow animation while the list covers the map; MAP mode restarts it.
            ArrowView arrowView = this.arrowView;
            if (arrowView != null) {
                arrowView.setRunning(false);
            }
        } else if (ViewMode.MAP.equals(viewMode)) {
            // Only views recorded at the last LIST switch are restored. Views added since then
            // keep their visibility, and the map is not cleared, so a repeated MAP call reapplies
            // the same values.
            for (View view : collectChildViews(this, 2)) {
                if (savedVisibilities.containsKey(view)) {
                    view.setVisibility(savedVisibilities.get(view).intValue());
                }
            }
            ArrowView arrowView = this.arrowView;
            if (arrowView != null) {
                arrowView.setRunning(true);
            }
        }
        WeakReference<MapViewModel> weakReference = modelRef;
        MapViewModel mapViewModel = weakReference != null ? weakReference.get() : null;
        // Keeps the toggle in sync when MAP is entered from elsewhere, but only when the model
        // offers map modes, because MAP is only an option in the toggle then.
        if (modeToggle != null && ViewMode.MAP.equals(viewMode) && mapViewModel != null && mapViewModel.hasMapModes()) {
            modeToggle.setValueByTag(viewMode.name());
        }
    }

    @Override
    public int getBottomOverlayHeight() {
        // Height from the top of the button group down to this view's bottom, plus twice the
        // bottom margin. For example, height 800, group top 650 and margin 16 give 150 + 32 = 182.
        // It returns 0 without the group or without margin layout params.
        View buttonGroup = findViewById(R.id.group_map_buttons);
        int height = 0;
        if (buttonGroup != null) {
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int groupHeight = getHeight() - buttonGroup.getTop();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                height = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin * 2 + groupHeight;
            }
        }
        return height;
    }

    @Override
    public void bind(LifecycleOwner lifecycleOwner, FragmentManager fragmentManager, final MapViewModel mapViewModel) {
        // Weak so the view does not hold the model alive; listeners and onModeChanged read it
        // through get().
        this.modelRef = new WeakReference<>(mapViewModel);

        View listFlyout = listFlyoutButton;
        if (listFlyout != null) {
            // Each MapButtonClickListener gets the model and a distinct integer, 0 to 7 across the
            // buttons, telling it which button was pressed.
            listFlyout.setOnClickListener(new MapButtonClickListener(mapViewModel, 0));
        }

        View boundingBox = boundingBoxButton;
        if (boundingBox != null) {
            boundingBox.setOnClickListener(new MapButtonClickListener(mapViewModel, 1));
        }
        View currentPosition = currentPositionButton;
        if (currentPosition != null) {
            currentPosition.setOnClickListener(new MapButtonClickListener(mapViewModel, 2));
        }
        View positionButton = currentPositionButton;
        if (positionButton != null) {
            // Visibility follows the model's LiveData for as long as lifecycleOwner is active.
            ViewBindings.bindVisibleOrGone(positionButton, lifecycleOwner, mapViewModel.currentPositionButtonVisible);
        }
        View boxButton = boundingBoxButton;
        if (boxButton != null) {
            ViewBindings.bindVisibleOrGone(boxButton, lifecycleOwner, mapViewModel.boundingBoxButtonVisible);
        }
        View flyoutButton = listFlyoutButton;
        if (flyoutButton != null) {
            ViewBindings.bindVisibleOrGone(flyoutButton, lifecycleOwner, mapViewModel.listFlyoutButtonVisible);
        }
        View settingsButton = findViewById(R.id.button_map_settings);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new MapButtonClickListener(mapViewModel, 3));
            ViewBindings.bindVisibleOrGone(settingsButton, lifecycleOwner, mapViewModel.settingsButtonVisible);
        }
        // Three parallel lists: index i of each describes the same toggle option, so they must
        // always be appended together. Options appear in the order AR, MAP, LIST.
        ArrayList<String> modeTags = new ArrayList<>();
        ArrayList<Integer> modeIcons = new ArrayList<>();
        ArrayList<String> modeDescriptions = new ArrayList<>();
        // Reads the current configuration once; later changes do not rebuild the toggle options.
        MapConfiguration mapConfiguration = mapViewModel.mapConfiguration.getValue();
        if (mapConfiguration != null && mapConfiguration.isAugmentedRealityEnabled()) {
            modeTags.add("AR");
            modeIcons.add(Integer.valueOf(R.drawable.haf_ic_ar));
            modeDescriptions.add(getContext().getResources().getString(R.string.haf_descr_map_chooser_augmented_reality));
        }
        if (mapViewModel.hasMapModes()) {
            modeTags.add("MAP");
            modeIcons.add(Integer.valueOf(R.drawable.haf_map_map));
            modeDescriptions.add(getContext().getResources().getString(R.string.haf_descr_map_chooser_map));
        }
        if (!mapViewModel.getMapModesList().isEmpty()) {
            modeTags.add("LIST");
            modeIcons.add(Integer.valueOf(R.drawable.haf_map_list));
            modeDescriptions.add(getContext().getResources().getString(R.string.haf_descr_map_chooser_list));
        }
        // One listener object serves both toggle callbacks.
        ModeSelectionListener selectionListener = new ModeSelectionListener();
        modeToggle.setOnSelectionChangedListener(selectionListener);
        modeToggle.setOnMapContentVisibilityChangedListener(selectionListener);
        modeToggle.setIcons(modeTags, modeIcons, modeDescriptions, new int[0]);
        MultiStateToggleButton toggle = modeToggle;
        // The toggle is only useful with more than one mode to choose from
        if (modeIcons.size() <= 1) {
            toggle.setVisibility(View.GONE);
        } else {
            toggle.setVisibility(View.VISIBLE);
        }
        View mapMode = mapModeButton;
        if (mapMode != null) {
            mapMode.setOnClickListener(new MapButtonClickListener(mapViewModel, 4));
            // Shows or hides the map mode switcher as the model's flag changes, through a listener
            // bound to this view.
            mapViewModel.getShowMapModeSwitcher().observe(lifecycleOwner, new MapCameraListener(this, 0));
        }
        View tripSearch = tripSearchButton;
        if (tripSearch != null) {
            ViewBindings.bindVisibleOrGone(tripSearch, lifecycleOwner, mapViewModel.tripSearchButtonVisible);
        }
        View tripSearchView = tripSearchButton;
        MapButtonClickListener tripSearchListener = new MapButtonClickListener(mapViewModel, 5);
        int[] visibilities = ViewUtils.VISIBILITIES;
        if (tripSearchView != null) {
            tripSearchView.setOnClickListener(tripSearchListener);
        }
        View bookTaxi = bookTaxiButton;
        if (bookTaxi != null) {
            ViewBindings.bindVisibleOrGone(bookTaxi, lifecycleOwner, mapViewModel.bookTaxiButtonVisible);
        }
        View bookTaxiView = bookTaxiButton;
        MapButtonClickListener mapButtonListener = new MapButtonClickListener(mapViewModel, 6);
        if (bookTaxiView != null) {
            bookTaxiView.setOnClickListener(mapButtonListener);
        }
        View qrCode = qrCodeButton;
        if (qrCode != null) {
            ViewBindings.bindVisibleOrGone(qrCode, lifecycleOwner, mapViewModel.qrCodeButtonVisible);
        }
        View qrCodeView = qrCodeButton;
        MapButtonClickListener mapButtonListenerQr = new MapButtonClickListener(mapViewModel, 7);
        if (qrCodeView != null) {
            qrCodeView.setOnClickListener(mapButtonListenerQr);
        }
        // Camera events are delivered as one-shot events while lifecycleOwner is active.
        LiveDataEventsKt.observeEvent(mapViewModel.cameraEvent, lifecycleOwner, new MapCameraListener(this, 1));
    }

    @Override
    public RelativeLayout getContainer() {
        return this;
    }

    public final void updateLiveMapButtons() {
        // The map mode button is visible if either flag is set, so clearing one flag alone does
        // not hide it.
        ViewUtils.setVisible(mapModeButton, liveMapButtonsVisible || hasLiveMapButtons);
    }

    @Override
    public void setHasLiveMapButtons(boolean hasLiveMapButtons) {
        super.setHasLiveMapButtons(hasLiveMapButtons);
        // Applies the new flag to the button at once instead of waiting for another update.
        updateLiveMapButtons();
    }

    public class ModeSelectionListener implements MultiStateToggleButton.OnSelectionChangedListener, MultiStateToggleButton.OnMapContentVisibilityChangedListener {
        public ModeSelectionListener() {
        }

        @Override
        public void onSelectionChanged(String... strArr) {
            ViewMode viewMode = null;
            WeakReference<MapViewModel> weakReference = modelRef;
            MapViewModel mapViewModel = weakReference != null ? weakReference.get() : null;
            if (strArr != null && strArr.length == 1 && mapViewModel != null) {
                for (ViewMode mode : ViewMode.values()) {
                    if (mode.name().equals(strArr[0])) {
                        viewMode = mode;
                    }
                }
                mapViewModel.setDisplayMode(viewMode);
            }
        }
    }

    public class ArrowClickListener implements View.OnClickListener {
        public ArrowClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The click only posts an event to the model; whatever reacts to it observes
            // arrowClicked. With the model gone the click is dropped.
            WeakReference<MapViewModel> weakReference = modelRef;
            MapViewModel mapViewModel = weakReference != null ? weakReference.get() : null;
            if (mapViewModel != null) {
                LiveDataEventsKt.postEventNow(mapViewModel.arrowClicked);
            }
        }
    }
}
