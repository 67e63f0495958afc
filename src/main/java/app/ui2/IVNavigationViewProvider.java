/*
 * Builds the rows for one walk (GisSection) section of a connection and links each row's perl into
 * the inherited map layer's chain. While the section has neither items nor a load in progress, it
 * shows a loading line; once items exist, it shows one navigation line per item. getTitleViews
 * drives loadStopViews, which moves the state field from 1 (nothing built) through 2 (loading line
 * shown) to 3 (settled). Once settled with a row for every item, loadStopViews does no further
 * work. Tapping a row zooms a map to that item's bounds, directly on tablets and through a newly
 * opened map screen otherwise.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.ui.view.IVNavigationLineView;
import de.talnolor.ui.view.LoadingLineView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.config.MapController;
import app.format.JourneySection;
import app.format.PerlProgressManager;
import app.format.ViewUtils;
import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.JourneyPart;
import app.map.marker.MapViewState;
import app.map.util.LiveDataEventsKt;

/**
 * The IVNavigationViewProvider builds the views for a walk section.
 * It tries to load the walk section items until the data for the walk section is loaded.
 */
public class IVNavigationViewProvider extends ConnectionDetailsSection {
    public final ComponentActivity activity;
    /**
     * When true, loadStopViews returns at once and leaves the views as they are.
     */
    public boolean finished;
    /**
     * Step of loadStopViews: 1 means nothing built yet, 2 means the loading line is shown, 3 means
     * the views are settled.
     */
    public int state = 1;
    /**
     * Perl of the loading line, kept so it can be taken out of the map layer once real rows are
     * built.
     */
    public PerlView progressView;
    public final MapController mapController;
    public final ViewNavigator appNavigator;

    /**
     * Whether the line header's bottom divider, between the header and the navigation rows, is
     * hidden; otherwise it follows the dividers setting.
     */
    private boolean titleDividerHidden;

    public boolean getTitleDividerHidden() {
        return titleDividerHidden;
    }

    public void setTitleDividerHidden(boolean hidden) {
        titleDividerHidden = hidden;
        // The divider shows only when it is not hidden and the haf_dividers_enabled resource is
        // true.
        productLineView.setShowBottomDivider(!hidden && context.getResources().getBoolean(de.talnolor.common.R.bool.haf_dividers_enabled));
    }

    public IVNavigationViewProvider(ComponentActivity activity, MapController mapController, ViewNavigator viewNavigator, Connection conn, int context, PerlProgressManager perl,
                                    ProductLineView.PartialSearchListener partialSearchListener) {
        super(activity, conn, context, perl, partialSearchListener);
        this.mapController = mapController;
        this.appNavigator = viewNavigator;
        this.activity = activity;

        // This check lets loadStopViews cast the section to GisSection without testing it again;
        // the int argument selects the section within the connection.
        if (!(conn.getSection(context) instanceof GisSection)) {
            throw new IllegalArgumentException("IVNavigationViewProvider requires IVConSection!");
        }
    }


    @Override
    public List<View> getTitleViews(ViewGroup container) {
        // Views are rebuilt or refreshed on each call, so the returned list follows the section's
        // current items.
        loadStopViews();
        return views;
    }

    @Override
    public List<View> getContentViews(ViewGroup container) {
        // All rows of this section are title views, so there is no separate content.
        return new ArrayList<>();
    }

    /*Creates or updates the views.
     * if there are not allready views with data, make a loading view.
     * if there are allready views, removes the loadingview and adds all the section items as views
     * Called from getTitleViews()
     */
    @Override
    public void loadStopViews() {
        if (views == null) {
            views = new ArrayList<>();
        }

        GisSection ivConSection = (GisSection) section;
        // Once settled, nothing is rebuilt if the item list is null or the row count already
        // matches it. For example, in state 3 with 4 items and 4 views the call returns, but a
        // fifth item triggers a rebuild.
        if (finished || (state == 3 && (ivConSection.getItems() == null || views.size() == ivConSection.getItems().size()))) {
            return;
        }


        if (!ivConSection.hasItems() && !ivConSection.isLoading()) {
            // The first pass with nothing to show puts up a loading line. A later pass in state 2,
            // still without items, clears it and settles in state 3 with no rows.
            if (state == 1) {
                LoadingLineView stopLine = new LoadingLineView(context);
                stopLine.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
                views.clear();
                views.add(stopLine);
                //now add the loading-perl
                progressView = stopLine.perlView;
                progressView.setColor(JourneySection.create(context, section).getDisplayOrder());
                progressView.setLineStyle(ivConSection.getDetailStyle().getLineStyle());
                // The loading perl is chained after firstStopView, so the line drawing runs
                // through the placeholder.
                mapLayer.insertView(progressView, firstStopView, -1, -1);
                state = 2;
            } else {
                views.clear();
                state = 3;
            }

            return;
        }

        //now remove the loading-perl
        if (mapLayer.views.remove(progressView)) {
            mapLayer.dirty = false;
        }

        views.clear();

        if (ivConSection.hasItems()) {
            List<View> targetList = views;
            // Each new row's perl is inserted after the previous one, starting from firstStopView,
            // so the chain follows the item order.
            PerlView lastView = firstStopView;

            GisSection section = (GisSection) this.section;
            Vector<JourneyPart> items = section.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    IVNavigationLineView lineView = new IVNavigationLineView(context);
                    lineView.setShowBottomDivider(context.getResources().getBoolean(de.talnolor.common.R.bool.haf_dividers_enabled));
                    ViewUtils.setClickableBackground(lineView);
                    // The listener keeps the item index, which onClick uses to look up that item's
                    // bounds and center.
                    lineView.setOnClickListener(new LineClickListener(i));
                    lineView.setNavigationElement(section, items.get(i), "NavigationElement", JourneySection.create(context, this.section).getDisplayOrder());
                    targetList.add(lineView);
                    mapLayer.insertView(lineView.lineView, lastView, -1, -1);
                    lastView = lineView.lineView;
                }
            }
        }
        // Marks the views settled, so later calls return early until the item count and row count
        // differ.
        state = 3;
    }

    //Inner class, to define an OnClickListener
    public class LineClickListener implements View.OnClickListener {

        public final int position;

        /*
         * @param position position in the list of items in the GisSection
         */
        public LineClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!(section instanceof GisSection)) {
                return;
            }
            GisSection ivConSection = (GisSection) section;
            // Without bounds there is nothing to zoom to, so the tap is ignored.
            GeoPoint[] pois = GeoUtils.getNavigationBounds(ivConSection, position);
            if (pois == null) {
                return;
            }
            GeoPoint center = GeoUtils.getNavigationCenter(ivConSection, position);

            // On tablets the existing map is moved directly. Otherwise a new map screen is
            // prepared through its view model and then opened.
            if (AppUtils.isTablet) {
                mapController.setZoomPosition(new ZoomPositionBuilder().setIsAnimated(false).setBounds(pois));
                if (center != null) {
                    mapController.setCenter(center);
                }
            } else {
                MapScreen screen = MapScreen.newInstance("default");

                MapViewModel mapViewModel = MapViewModel.forScreen(activity, screen);

                MapViewState mapState = mapViewModel.addConnection(connection);
                // Focusing the connection on the map is optional, controlled by the
                // QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS setting, which is off by default.
                if (MainConfig.instance.getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false)) {
                    mapViewModel.focusConnection(connection, section, mapState, false, false, false);
                }
                if (center != null) {
                    LiveDataEventsKt.postEvent(mapViewModel.centerEvent, center);
                }

                // Center and zoom are set on the view model before showViewAt opens the screen.
                mapViewModel.zoomToPosition(new ZoomPositionBuilder().setIsAnimated(false).setBounds(pois));

                appNavigator.showViewAt(screen, 7);
            }

        }
    }
}
