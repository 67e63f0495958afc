/*
 * Hosts a two-tab pager that pairs a connection search with a departure board. The tabs are built
 * only when first read, and the list is left empty when the combined view is switched off in the
 * app configuration. Callers use two entry points: configure hands a search configuration to the
 * connection tab and selects tab 0, while setStationTableSearch selects tab 1 and loads a location
 * into the departure tab. Both find their tab by fragment type, not by index, and both wait until
 * the screen is attached or resumed before they touch its view.
 */
package app.connection.details;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.journey.TabHolder;
import app.journey.TabSelectRunnable;
import app.navigation.ScreenPage;
import app.request.RequestParams;
import app.search.LocationItem;
import app.search2.Configuration2;
import app.search2.NavigationTarget;
import app.wellalin.WellaLinFragment;
import app.ui.picker.LocationTarget;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture;
import de.talnolor.ui.view.TabbedViewPagerHelper;
import permission.PermissionHost;
import app.journey2.DateTime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CombinedConnectionDepartureScreen extends TabHolder
        implements NavigationTarget {
	/**
	 * Index of the tab shown first, the same index configure selects, which is the connections tab
	 * when the tabs are enabled.
	 */
	public static final int DEFAULT_POSITION = 0;

    /**
     * A Kotlin Lazy, so the tab fragments are created once, on the first getTabs call, and then
     * shared by every later caller.
     */
    public final kotlin.Lazy tabs;

    public CombinedConnectionDepartureScreen() {
        TabbedViewPagerHelper.Style tabStyle = TabbedViewPagerHelper.Style.TEXT;
        // These extras name the layout, the view pager id inside it and a text-only tab style, and
        // they are stored as the fragment arguments before any lifecycle callback.
        Bundle newArguments = new Bundle();
        newArguments.putInt("EXTRA_LAYOUT_ID", de.talnolor.android.R.layout.haf_view_combined_con_dep_tabs);
        newArguments.putInt("EXTRA_VIEWPAGER_ID", de.talnolor.common.R.id.combined_con_dep_viewpager);
        newArguments.putSerializable("EXTRA_TAB_STYLE", tabStyle);
        setArguments(newArguments);
        // builds the tab list lazily on first access
        final class TabListInitializer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
				final CombinedConnectionDepartureScreen screen = CombinedConnectionDepartureScreen.this;
                final ArrayList list;
                final MainConfig config = AppConfig.instance;

                // With the combined view disabled the list stays empty, so the type searches in
                // configure and setStationTableSearch find nothing.
                if (!config.isCombinedConnDepartureEnabled()) {
                    list = new ArrayList();
                } else {
                    list = new ArrayList();

                    // The connection tab is added first, so it sits at index 0, and it is flagged
                    // as part of the combined view.
                    final ConnectionFragment connectionFragment = new ConnectionFragment();
                    connectionFragment.isCombinedView = true;
                    list.add(new LocationTarget("COMBINED_CONNECTION_REQUEST",
                            de.talnolor.common.R.string.haf_combined_con_dep_tab_connections, connectionFragment));

                    // The departure board tab sits at index 1, the index that
                    // setStationTableSearch selects.
                    final WellaLinFragment wellaLin = new WellaLinFragment();
                    wellaLin.isFavoritesInlined = true;
                    list.add(new LocationTarget("COMBINED_DEPARTURE_REQUEST",
                            de.talnolor.common.R.string.haf_nav_title_timetable, wellaLin));
                }

                // Each tab fragment gets this screen as its nestedFragment; on an empty list the
                // loop does nothing.
                for (final LocationTarget target : (ArrayList<LocationTarget>) list) {
                    final ToolbarDialogFragment fragment = target.target;
                    fragment.nestedFragment = screen;
                }

                return list;
            }

            public TabListInitializer() {
                super(0);
            }
        }
        tabs = kotlin.LazyKt.lazy(new TabListInitializer());
    }

    @Override
    public void configure(final Configuration2 configuration) {
        // runWhenAttached defers the work until attach, and the inner post moves it onto the main
        // thread's queue, so configure may be called before the screen is shown.
        runWhenAttached(new Runnable() {
            @Override
            public final void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
						final CombinedConnectionDepartureScreen screen = CombinedConnectionDepartureScreen.this;
                        // Finds the first tab whose fragment is a ConnectionFragment; item ends as
                        // null when none matches.
                        Iterator<LocationTarget> iterator = screen.getTabs().iterator();
                        ToolbarDialogFragment nullFragment = null;
                        Object item;

                        do {
                            boolean hasNext = iterator.hasNext();
                            if (!hasNext) {
                                item = null;
                                break;
                            }

                            item = iterator.next();
                        } while (!(((LocationTarget) item).target instanceof ConnectionFragment));

                        LocationTarget target = (LocationTarget) item;
                        ToolbarDialogFragment fragment;
                        if (target != null) {
                            fragment = target.target;
                        } else {
                            fragment = null;
                        }

                        // Only a ConnectionFragment that was found receives the configuration; the
                        // tab selection below runs either way.
                        ConnectionFragment connectionFragment = (ConnectionFragment) (fragment instanceof ConnectionFragment ? fragment : nullFragment);
						if (connectionFragment != null) {
							connectionFragment.configure(configuration);
						}

						// requireView throws if there is no view; the selection of index 0 is
						// queued on the view and does not run at once.
						View view = screen.requireView();
						view.post(new TabSelectRunnable(screen, 0));
					}
				});
			}
		});
	}

    /**
     * Selects the departures tab at index 1 and hands the location to its WellaLinFragment.
     * With applyTime, the board's current request time is first copied onto the location. With
     * startRequest, the board's request is also started.
     */
    public final void setStationTableSearch(final LocationItem location,
                                            final PermissionHost permissionHost,
                                            final boolean startRequest,
                                            final boolean updateResult,
                                            final boolean applyTime) {
		@kotlin.coroutines.jvm.internal.DebugMetadata(
				c = "de.talnolor.ui.planner.screen.CombinedConnectionDepartureScreen$setStationTableSearch$1",
				f = "CombinedConnectionDepartureScreen.kt",
				l = {},
				m = "invokeSuspend"
		)
        final class SearchCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
            public SearchCoroutine(final boolean applyTimeArg,
                                   final LocationItem locationArg,
                                   final boolean startRequestArg,
                                   final PermissionHost permissionHostArg,
                                   final boolean updateResultArg,
                                   final kotlin.coroutines.Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Object invokeSuspend(final Object result) {
                // throwOnFailure rethrows the exception held in result when the body is started
                // with a failure, so the steps below run only on a normal start.
                kotlin.ResultKt.throwOnFailure(result);
                View view = CombinedConnectionDepartureScreen.this.requireView();
				view.post(new TabSelectRunnable(CombinedConnectionDepartureScreen.this, 1));
                Iterator<LocationTarget> iterator = CombinedConnectionDepartureScreen.this.getTabs().iterator();

                Object item;
                // Same search as in configure, here for the first WellaLinFragment tab.
                do {
                    if (!iterator.hasNext()) {
                        item = null;
                        break;
                    }

                    item = iterator.next();
                } while (!(((LocationTarget) item).target instanceof WellaLinFragment));

                LocationTarget target = (LocationTarget) item;
                ToolbarDialogFragment fragment;
                if (target != null) {
                    fragment = target.target;
                } else {
                    fragment = null;
                }

                // wellaLin is null when no tab holds a WellaLinFragment, for example when the list
                // is empty; the board steps below check for that.
                WellaLinFragment wellaLin = (WellaLinFragment) (!(fragment instanceof WellaLinFragment) ? null : fragment);
                // The cast throws ClassCastException if the location is not a RequestParams;
                // without a board or its input, setTime receives null.
                if (applyTime) {
                    RequestParams params = (RequestParams) location;
                    DateTime dateTimeToUse = null;
                    if (wellaLin != null) {
                        RequestParams stationParams = wellaLin.getInput();
                        if (stationParams != null) {
                            dateTimeToUse = stationParams.requestTime;
                        }
                    }

                    params.setTime(dateTimeToUse, false);
                }

                if (wellaLin != null) {
                    WellaLinFragment sb = wellaLin;
                    // The location is stored in the board's state whether or not a request is
                    // started.
                    sb.stationTableState.set(location);
                }

                // requireActivity throws if the fragment is detached; CombinedConnectionDeparture
                // is the same value that getScreenConfig returns.
                if (startRequest && wellaLin != null) {
                    wellaLin.startWellaLinRequest(
                            CombinedConnectionDepartureScreen.this.requireActivity(),
                            CombinedConnectionDepartureScreen.this.getViewNavigator(),
                            permissionHost,
                            updateResult,
							CombinedConnectionDeparture.INSTANCE
                    );
                }

                return kotlin.Unit.INSTANCE;
            }

            @Override
            public final kotlin.coroutines.Continuation<kotlin.Unit> create(final Object value, final kotlin.coroutines.Continuation<?> completion) {
                // Builds a fresh coroutine from the same captured values and the given completion;
                // the first argument is ignored.
                return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) (new SearchCoroutine(
                        applyTime,
                        location,
                        startRequest,
                        permissionHost,
                        updateResult,
                        completion
                ));
            }

            @Override
            public final Object invoke(final Object p1, final Object p2) {
                // Runs the body at once on a new instance and returns Unit; the body never
                // suspends, so nothing resumes later.
                SearchCoroutine coroutine = (SearchCoroutine) (Object) this.create(p1, (kotlin.coroutines.Continuation) p2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }

		// launchWhenResumed holds the body back until the lifecycle is at least RESUMED, so a call
		// made while paused waits instead of running, and it is cancelled if the lifecycle is
		// destroyed first.
		androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this).launchWhenResumed(new SearchCoroutine(applyTime, location, startRequest, permissionHost, updateResult, (kotlin.coroutines.Continuation) null));
    }

    @Override
    public ScreenPage getScreenConfig() {
        return CombinedConnectionDeparture.INSTANCE;
    }

    @Override
    public List<LocationTarget> getTabs() {
        // Reading the Lazy builds the list on the first call only; the cast relies on the
        // initializer returning LocationTarget items.
        return (List<LocationTarget>) this.tabs.getValue();
    }
}
