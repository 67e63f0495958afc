/*
 * Pager of favorite connections that follows position results. onPositionResult stores the
 * positioning and hands a task to the UI thread. There the adapter's items are refreshed and
 * either the pager or an error text is shown through updateState. The adapter is created in
 * onAttachedToWindow; setActive and the result task both use it.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.AppEnvironment;
import app.config.ScreenEventHandler;
import app.home.FavoriteConnectionPagerAdapter;
import app.home2.HomeScreenFragment;

import de.talnolor.android.R;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;

public class HomeModuleFavoriteConnectionsView extends HomeModulePagerView
    implements PositioningCallback {

    public FrameLayout contentLayout;
    public TextView errorText;

    public FavoriteConnectionPagerAdapter adapter;
    public GeoPositioning geoPositioning;

    /**
     * Supplies the context used to resolve error strings in PositioningResultTask.
     */
    public AppEnvironment connectionsList;
    public HomeScreenFragment favoriteConnections;

    public HomeModuleFavoriteConnectionsView(Context context) {
        super(context);
        initViews(
            R.layout.haf_view_home_module_favorite_connections,
            de.talnolor.common.R.id.home_module_favorite_connections_pager,
            de.talnolor.common.R.id.home_module_favorite_connections_page_indicator);
        contentLayout = findViewById(de.talnolor.common.R.id.home_module_favorite_connections_content);
        errorText = findViewById(de.talnolor.common.R.id.home_module_error_text);
    }

    /**
     * Zeigt entweder die Verbindungen oder eine Fehlermeldung an.
     *
     * @param view        HomeModuleFavoriteConnectionsView
     * @param isPermitted Ob die Verbindungen angezeigt werden
     * @param text        Eventuell eine Fehlermeldung
     */
    public static void updateState(HomeModuleFavoriteConnectionsView view, boolean isPermitted, String text) {
        if (isPermitted) {
            if (view.errorText != null) {
                view.errorText.setVisibility(GONE);
            }

            view.setPagerVisible(true);
        } else {
            if (view.errorText != null) {
                view.errorText.setVisibility(VISIBLE);
                view.errorText.setText(text);
            }
            view.setPagerVisible(false);
        }
        // The pager's page is reset in both branches.
        view.resetPage(false);
        if (AppUtils.isRtl(view.getContext())) {
            // In right-to-left layouts the last item is selected; with 3 items that is index 2.
            view.pager.setCurrentItem(view.adapter.getItemCount() - 1);
        }
    }

    /**
     * Only moves the result onto the UI thread; it does no work of its own.
     */
    private static class PositioningTask implements Runnable {
        private final PositioningCallback.PositionStatus status;
        private final GeoPositioning positioning;
        private final HomeModuleFavoriteConnectionsView view;

        private PositioningTask(
            HomeModuleFavoriteConnectionsView view, PositioningCallback.PositionStatus status,
            GeoPositioning positioning) {
            this.view = view;
            this.status = status;
            this.positioning = positioning;
        }

        @Override
        public void run() {
            AppUtils.runOnUiThread(new PositioningResultTask(this));
        }
    }

    private static class PositioningResultTask implements Runnable {
        private final PositioningTask task;

        private PositioningResultTask(PositioningTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task.status == PositioningCallback.PositionStatus.FOUND) {
                /* refresh routes and update view */
                if (task.view.adapter.refreshItems(task.positioning, false)) {
                    updateState(task.view, true, "");
                } else {
                    updateState(
                        task.view,
                        false,
                        task.view.connectionsList.getContext().getResources().getString
                            (de.talnolor.common.R.string
                                .haf_favorite_connections_no)
                    );
                }
            } else { /* switch off routes and update view */
                // The status with ordinal 1 gets the GPS-off hint; every other non-FOUND status
                // gets the "not found" text.
                int resId = task.status.ordinal() != 1
                    ? de.talnolor.common.R.string.haf_gps_not_found
                    : de.talnolor.common.R.string.haf_gps_off_hint;
                updateState(
                    task.view, false,
                    task.view.connectionsList.getContext().getResources()
                        .getString(resId));
            }
        }
    }

    @Override
    public void setActive(boolean active) {
        // Forwarding is turned on while the module is inactive. Going inactive also refreshes the
        // items with the last stored positioning.
        adapter.callbackStore.forwarding = !active;
        if (!active) {
            adapter.refreshItems(geoPositioning, true);
        }
    }

    @Override
    public void onPositionResult(
        final GeoPositioning positioning,
        final PositioningCallback.PositionStatus status, boolean isInstantPositioning
    ) {
        // Kept so that setActive can refresh the items later with the same position.
        geoPositioning = positioning;
        Thread thread = new Thread(new PositioningTask(this, status, positioning));
        thread.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // adapter erstellen und setzen
        adapter = new FavoriteConnectionPagerAdapter(connectionsList, favoriteConnections, new ScreenEventHandler(this));
        setPagerAdapter(adapter);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs only on the first layout pass, when the width goes from zero to non-zero.
        if (contentLayout != null && w != 0 && oldw == 0) {
            // setting the height of the content
            // to the measured page height for the first layout pass

            ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            lp.height = FavoriteConnectionPagerAdapter.calculatePageHeight(getContext(), w);
            contentLayout.setLayoutParams(lp);
        }
    }
}
