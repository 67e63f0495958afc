/*
 * Map content for a planned or running navigation, made of a default map layer that takes a view
 * stub's place, a pager of route cards and a start, stop and resume button. bind stores the
 * fragment manager and view model and builds the pager, setRoute and NavigationStateListener feed
 * it routes, and each page selection zooms the map to that card's section. navigationSession is
 * shared by the pager's live data, the page listener and the button, and scrollToCurrentPage keeps
 * the pager on the card of the current section while navigation runs unpaused. A selection made by
 * the user pauses a running session, so jumps made by code set suppressNextSelect first to leave
 * it running. onPause and onResume post MapContentTask so that rebuilding and resuming happen
 * after the current message.
 */
package navigation.map;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import app.config.ActivityHost;
import app.config.AppConfig;
import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.JourneySection;
import app.map.util.LiveDataEventsKt;
import app.navigation.card.JourneyNavigateCard;
import app.navigation.card.JourneyNavigateCardView;
import app.navigation.card.NavigateCardModel;
import app.navigation.card.NavigateStartCard;
import app.navigation.card.NavigateStartCardHolder;
import app.navigation.card.NavigateWalkCardHolder;
import app.navigation.card.WalkChangeCard;
import app.navigation.card.NavigationProgress;
import app.navigation2.NavigationHelper;
import app.navigation2.SimpleNavigationManager;
import app.navigation3.NavigationEvent;
import app.navigation3.NavigationEventRunnable;
import app.navigation3.NavigationListener;
import app.navigation3.NavigationManager;

import cards.RouteCards;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.maps.view.DefaultMapContent;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CirclePageIndicator;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the {@link NavigateMapScreen}.
 */
public class NavigateMapContent extends BasicMapContent {
    public Button resumeButton;
    public BasicMapContent defaultContent;
    public ViewPager viewPager;
    /**
     * Starts true only for navigation mode 2; setRoute narrows it further to a running session,
     * and while it is false page selection never pauses and scrollToCurrentPage does nothing.
     */
    public boolean navigationEnabled = AppConfig.instance.getNavigationMode() == 2;
    public Connection route;
    /**
     * Must be a SimpleNavigationManager when set, as several methods here cast it to that type.
     */
    public NavigationManager navigationSession;
    public TripRequest routeSettings;
    public FragmentManager fragmentManager;
    public NavigationPagerAdapter pagerAdapter;
    public PageChangeListener pageListener;
    public ActivityHost routeRequest;
    /**
     * When true, updateResumeButton keeps the button hidden whatever the session state.
     */
    public boolean hideStartStopButton;
    public MapViewModel mapViewModel;
    /**
     * Registered with the session it holds when this view is attached and removed on detach.
     */
    public NavigationStateListener mapListener;

    /**
     * Listens to page change events
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        // Jump to specific card, not by user interaction
        // this is necessary, because setCurrentItem() always calls this method
        public boolean suppressNextSelect = false;
        // User is currently moving pager, because we should react if state changes
        public boolean userSwiping = false;
        /**
         * Previous scroll state, compared with each new one to spot the dragging-to-settling and
         * settling-to-idle transitions.
         */
        public int lastScrollState;

        // page scrolled
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // not handled here
        }

        // page selected
        @Override
        public void onPageSelected(int position) {
            // Pausing happens only for selections not flagged by scrollToCurrentPage, with
            // navigation enabled and the session running; the pause runs under the session's lock
            // so running and paused change together.
            if (!suppressNextSelect) {
                // Don't pause navigation if we only jump to specific card
                if (navigationEnabled) {
                    NavigationManager session = navigationSession;
                    if (session != null) {
                        synchronized (session) {
                            if (session.running) {
                                session.superPauseCalled = false;
                                // The manager's pause steps are done inline here: its next-section
                                // and trip-start receivers are cleared and its superPauseCalled
                                // flag is set before the session flags are switched.
                                SimpleNavigationManager manager = (SimpleNavigationManager) session;
                                manager.clearNextSectionReceiver();
                                manager.activeHandler.isPaused();
                                manager.clearTripStartReceiver();
                                manager.superPauseCalled = true;
                                if (!session.superPauseCalled) {
                                    session.stopNavigation(false);
                                    throw new NavigationManager.SuperNotCalledException("super.onPauseNavigation() wurde nicht aufgerufen!");
                                }
                                // From here the session counts as paused, which lets
                                // MapContentTask and the resume button resume it later.
                                session.paused = true;
                                session.running = false;
                                // Listeners are notified on the UI thread while the listener
                                // list's lock is held, so the list cannot change during the loop.
                                synchronized (session.eventListeners) {
                                    for (NavigationListener listener : session.eventListeners) {
                                        AppUtils.runOnUiThread(new NavigationEventRunnable(listener, 0));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Track event if navigation card was swiped by user
            if (userSwiping) {
                // userSwiping is set by onPageScrollStateChanged, so only selections reached
                // through a drag that went on to settle are tracked.
                de.talnolor.tracking.Webbug.trackEvent("navigation-card-swiped");
            }
            // The zoom runs for every selection, suppressed or not, so jumps made by code also
            // move the camera.
            zoomToPage(position);
            // Reset suppressNextSelect
            suppressNextSelect = false;
        }

        // scroll state changed
        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag released with no settling phase goes straight to idle and leaves userSwiping
            // unchanged.
            if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                // User has started swiping
                userSwiping = true;
            } else if (lastScrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                // User is finished with swiping through card
                userSwiping = false;
            }
            lastScrollState = state;
        }
    }

    public NavigateMapContent(Context context) {
        super(context);
        // Inflating with attachToRoot true puts the layout's views directly under this view, so
        // the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_navigate_map_content, this, true);

        final ViewStub stubDefaultContent = findViewById(de.talnolor.common.R.id.stub_navigation_default_content);
        // Without the stub, defaultContent stays null: bind skips it, but getContainer then
        // returns null and setHasLiveMapButtons needs it set.
        if (stubDefaultContent != null) {
            defaultContent = new DefaultMapContent(getContext());

            Resources res = getContext().getResources();
            int leftPadding = res.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_default_map_content_padding_left_additional);
            int topPadding = res.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_default_map_content_padding_top_additional);
            int rightPadding = res.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_default_map_content_padding_right_additional);
            int expandedCardHeight = res.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_card_collapsed_height_default);
            int indicatorHeight = res.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_card_indicator_height);
            // The bottom padding clears the collapsed card and its indicator; for example a 120 px
            // card, 16 px indicator and 8 px extra add 144 px to the existing padding.
            int bottomPadding = expandedCardHeight + indicatorHeight + res.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_navigate_default_map_content_padding_bottom_additional);
            defaultContent.setPadding(defaultContent.getPaddingLeft() + leftPadding,
                    defaultContent.getPaddingTop() + topPadding,
                    defaultContent.getPaddingRight() + rightPadding,
                    defaultContent.getPaddingBottom() + bottomPadding);

            // The new layer takes the stub's child index and layout params, so it keeps the stub's
            // place in drawing order and its size.
            ViewGroup parent = (ViewGroup) stubDefaultContent.getParent();
            int index = parent.indexOfChild(stubDefaultContent);
            parent.removeView(stubDefaultContent);
            parent.addView(defaultContent, index, stubDefaultContent.getLayoutParams());
        }

        resumeButton = findViewById(de.talnolor.common.R.id.button_nav_resume);
        viewPager = findViewById(de.talnolor.common.R.id.navigation_swipe);
    }

    @Override
    public RelativeLayout getContainer() {
        // Map children added through the container go into the default layer, not directly into
        // this view.
        return defaultContent;
    }

    @Override
    public void onPause() {
        // The button is refreshed at once, while the pager rebuild is posted to run after the
        // current message.
        updateResumeButton();
        post(new MapContentTask(this, MapContentTask.PAUSE_TASK));
    }

    @Override
    public void onResume() {
        // Resuming is deferred the same way, and MapContentTask resumes only a session that is
        // paused.
        post(new MapContentTask(this, MapContentTask.RESUME_TASK));
    }

    @Override
    public void bind(LifecycleOwner lifecycleOwner, FragmentManager fm, MapViewModel model) {
        if (defaultContent != null) {
            defaultContent.bind(lifecycleOwner, fm, model);
        }
        // rebuildPager returns early without a fragment manager, so no pager exists until bind has
        // run.
        fragmentManager = fm;
        mapViewModel = model;
        rebuildPager();
    }

    public final int findCurrentPageIndex() {
        // Without a resumable session the result is 0, the first card.
        int index = 0;
        if (navigationSession != null && navigationSession.canResume()) {
            int section = ((SimpleNavigationManager) navigationSession).currentSection;
            RouteCards<List<NavigateCardModel>, NavigationProgress> data = pagerAdapter.routeData;
            if (data != null) {
                int cnt = data.cards.size();
                // Returns the first card whose range from getIndex to getCurrentIndex contains the
                // current section; with card ranges 0 to 0, 1 to 3 and 4 to 5 and section 2, the
                // result is 1.
                for (index = 0; index < cnt; index++) {
                    NavigateCardModel card = data.cards.get(index);
                    // Card encloses the current section
                    if (card.getIndex() <= section && card.getCurrentIndex() >= section) {
                        return index;
                    }
                }
            }
            // A resumable session with no card covering its section, or with no route data yet,
            // gives -1; pagerAdapter must exist in this branch.
            index = -1;
        }
        return index;
    }

    public final void scrollToCurrentPage() {
        if (navigationEnabled && pagerAdapter != null && navigationSession != null && !navigationSession.paused) {
            // A result of -1 is clamped to 0, so an uncovered section shows the first card.
            int pos = Math.max(findCurrentPageIndex(), 0);
            if (pos != viewPager.getCurrentItem()) {
                // Pager is not already on that position
                // causes onPageSelected to be called, which cause pause of navigation so we want to avoid this here.
                pageListener.suppressNextSelect = true;
                viewPager.setCurrentItem(pos);
            }
        }
    }


    public void setRoute(Connection route) {
        // route must not be null, as equals is called on it; a route equal to the current one
        // keeps the pager position.
        boolean routeChanged = !route.equals(this.route);
        this.route = route;
        // Settings belonged to the previous route and are cleared; NavigationStateListener sets
        // them again when the manager changes the route.
        this.routeSettings = null;
        navigationEnabled = (AppConfig.instance.getNavigationMode() == 2);
        // only follow, when navigation is actually running.
        this.navigationEnabled &= navigationSession != null && navigationSession.running;
        // Before bind there is no adapter, and rebuildPager applies the stored route once it runs.
        if (pagerAdapter != null) {
            pagerAdapter.setRoute(route);
            if (routeChanged && pagerAdapter.getCount() > 0) {
                // Scroll to first page if route has changed
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    /**
     * Creates, adapts, and sets the pager adapter
     */
    public final void rebuildPager() {
        // Runs from bind and from the posted pause task; before bind there is no fragment manager
        // and nothing is built.
        if (fragmentManager == null) {
            return;
        }
        // Each rebuild makes a new adapter, and with it new live data, so the pager picks up the
        // current navigationSession.
        pagerAdapter = new NavigationPagerAdapter(fragmentManager, getContext(), navigationSession, mapViewModel);
        viewPager.setAdapter(pagerAdapter);

        // The page listener survives rebuilds and is added only once, so page events are not
        // delivered twice.
        if (pageListener == null) {
            pageListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(pageListener);
        }

        // rebuild pager indicator
        CirclePageIndicator indicator = findViewById(de.talnolor.common.R.id.navigation_page_indicator);
        // The indicator is attached again because the pager's adapter was just replaced.
        indicator.setViewPager(viewPager, viewPager.getCurrentItem());

        if (route != null) {
            pagerAdapter.setRoute(route);
        }

        // when navigation service is running and pager is rebuilt, we might have to jump to the current instruction
        scrollToCurrentPage();
    }

    @Override
    public int getBottomOverlayHeight() {
        return 0;
    }

    public final void zoomToPage(int i) {
        // Saved camera state is dropped before each zoom request.
        mapViewModel.clearCameraState();
        int routeSec = -1;

        // Page 0, or a pager with no route data, gives no section and leads to the zoom on the
        // route's departure stop; pagerAdapter must already exist.
        if (pagerAdapter.routeData != null && i != 0) {
            NavigateCardModel card = pagerAdapter.routeData.cards.get(i);
            routeSec = card.sectionIndex;
        }

        // A card with a negative sectionIndex also falls through to the departure-stop zoom.
        if (routeSec >= 0) {
            if (route != null) {
                JourneySection section = route.getSection(routeSec);
                List<GeoPoint> locs = new ArrayList<>();
                // A section with a result uses all of its points as bounds, otherwise only its two
                // stops; no zoom level is set, so the bounds decide the framing.
                if (section.getResult() != null) {
                    locs.addAll(section.getResult().getPoints());
                } else {
                    // add both stations of the section
                    locs.add(section.getDepartureStop().getLocation().getPoint());
                    locs.add(section.getArrivalStop().getLocation().getPoint());
                }
                mapViewModel.requestZoom(new ZoomPositionBuilder().
                        setIsAnimated(true).
                        setBearing(0.0f).
                        setTilt(0.0f).
                        setZoom(null).
                        setBounds(locs.toArray(new GeoPoint[0])));

            }
        } else {
            // Zooms north up and untilted to the route's departure stop at fixed level 16.
            if (route != null) {
                // Zoom to start position of route
                mapViewModel.requestZoom(new ZoomPositionBuilder().
                        setIsAnimated(true).
                        setBearing(0.0f).
                        setTilt(0.0f).
                        setZoom(16.0f).
                        setBounds(route.getDepartureStop().getLocation().getPoint()));
            }
        }
    }

    public final void updateResumeButton() {
        // There are three visible states: not started shows start, started and running shows stop,
        // started but not running shows resume; each visible case also turns the button back on
        // after disableResumeButton.
        if (navigationSession == null || hideStartStopButton) {
            resumeButton.setVisibility(View.GONE);
        } else {
            resumeButton.setVisibility(View.VISIBLE);
            resumeButton.setEnabled(true);
            if (navigationSession.started) {
                if (navigationSession.running) {
                    resumeButton.setText(de.talnolor.common.R.string.haf_navigate_stop);
                    resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_stop, 0, 0, 0);
                } else {
                    resumeButton.setText(de.talnolor.common.R.string.haf_navigate_resume);
                    resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_continue, 0, 0, 0);
                }
            } else {
                resumeButton.setText(de.talnolor.common.R.string.haf_navigate_start);
                resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_start, 0, 0, 0);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the session held by mapListener, not navigationSession; detaching removes
        // it from that same session, so it is added again whenever the view is attached.
        if (mapViewModel != null && mapListener != null) {
            mapListener.navigationSession.addListener(mapListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mapListener != null) {
            // remove navigation listener
            mapListener.navigationSession.removeListener(mapListener);
        }
    }

    @Override
    public void setHasLiveMapButtons(boolean hasLiveMapButtons) {
        super.setHasLiveMapButtons(hasLiveMapButtons);
        // defaultContent is used here without a null check, so it must have been created from the
        // stub.
        defaultContent.setHasLiveMapButtons(hasLiveMapButtons);
    }

    /**
     * Observes current data of navigation and passes it to {@link NavigateCardModel}s (through the
     * {@link NavigationPagerAdapter}).
     */
    public static class NavigationLiveData extends MutableLiveData<NavigationProgress> {
        /**
         * nm may be null, in which case progress stays fixed as not resumable with section 0 and
         * counter 0.
         */
        public final NavigationManager nm;
        public final NavigationListener listener;

        public NavigationLiveData(NavigationManager nm) {
            this.nm = nm;
            // The adapter calls refreshState for every navigation event and progress update.
            listener = new NavigationListenerAdapter(this);
            // A value is set at construction so observers get progress before the first event
            // arrives.
            refreshState();
        }

        // start listening to the navigation
        @Override
        public void onActive() {
            if (nm != null) {
                // Listening only while observed means the manager holds this live data just during
                // use, and refreshing on activation covers events missed while inactive.
                nm.addListener(listener);
            }
            refreshState();
        }

        // stop listening to the navigation
        @Override
        public void onInactive() {
            if (nm != null) {
                nm.removeListener(listener);
            }
        }

        public final void refreshState() {
            NavigationProgress data = (nm == null)
                    ? new NavigationProgress(false, 0, 0)
                    : new NavigationProgress(nm.canResume(), ((SimpleNavigationManager) nm).currentSection, ((SimpleNavigationManager) nm).counter);
            // setValue must run on the main thread, as LiveData requires, and this method is
            // reached from manager callbacks through NavigationListenerAdapter.
            setValue(data);
        }
    }

    /**
     * Adapter for navigation model card fragments.
     */
    public static class NavigationPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * One progress source shared by all card data of this adapter, built from the manager
         * given at creation.
         */
        public final NavigationLiveData listener;
        public final Context context;
        /**
         * Null until setRoute runs; getCount reports 0 pages until then.
         */
        public RouteCards<List<NavigateCardModel>, NavigationProgress> routeData;
        public final MapViewModel mapViewModel;

        public NavigationPagerAdapter(FragmentManager fm, Context context, NavigationManager nm, MapViewModel mapViewModel) {
            super(fm);
            listener = new NavigationLiveData(nm);
            this.mapViewModel = mapViewModel;
            this.context = context;
        }

        public void setRoute(Connection route) {
            // Each route builds new card data tied to the same live data, then the pager is told
            // to reload.
            routeData = new RouteCards<>(context, route, listener);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as removed on each change, so notifyDataSetChanged recreates all
            // card fragments for the new route data instead of reusing old ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return routeData == null ? 0 : routeData.cards.size();
        }

        @Override
        public Parcelable saveState() {
            // No fragment state is saved, so cards are built again from the route rather than
            // restored.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Each card model gets the fragment made for its kind; walk cards also move the map.
            NavigateCardModel card = routeData.cards.get(position);
            if (card instanceof NavigateStartCard) {
                return new NavigateStartCardHolder((NavigateStartCard) card);
            } else if (card instanceof JourneyNavigateCard) {
                return new JourneyNavigateCardView((JourneyNavigateCard) card);
            }
            // Any card that is neither a start nor a journey card must be a WalkChangeCard, or
            // this cast throws.
            return new NavigateWalkCardHolder((WalkChangeCard) card, mapViewModel);
        }

    }

    /**
     * For clicks on start/stop button.
     */
    public class StartStopClickListener implements OnClickListener {
        /**
         * The session captured when the listener was made, which can differ from the outer
         * navigationSession if that is replaced later.
         */
        public final NavigationManager navigationSession;

        public StartStopClickListener(NavigationManager nm) {
            navigationSession = nm;
        }

        @Override
        public void onClick(View view) {
            // Branches are checked in order: a paused session resumes, a started one asks before
            // stopping, otherwise a new navigation starts.
            if (navigationSession.paused) {
                Webbug.trackEvent("navigation-resumed");
                // The zoom comes before resuming and the scroll after it, because
                // scrollToCurrentPage does nothing while the session is paused.
                zoomToPage(viewPager.getCurrentItem());
                // The button stays disabled until updateResumeButton next runs, for example on the
                // next event handled by NavigationStateListener.
                disableResumeButton(NavigateMapContent.this);
                navigationSession.resumeNavigation();
                scrollToCurrentPage();
            } else if (navigationSession.started) {
                NavigationHelper.showStopDialog(getContext(), false, new NavigationHelper.StopDialogListener() {
                    @Override
                    public void onDecline() {
                        // Do nothing
                    }

                    @Override
                    public void onConfirm() {
                        Webbug.trackEvent("navigation-stopped");
                        disableResumeButton(NavigateMapContent.this);
                        // Stopping happens only after confirmation; declining leaves the session
                        // and the button as they were.
                        navigationSession.stopNavigation(true);
                    }
                });
            } else {
                // Nothing starts without a route or once the route counts as arrived; the click
                // then does nothing and the button stays enabled.
                if (route != null && !NavigationHelper.isArrived(route)) {
                    Webbug.trackEvent("navigation-started");
                    disableResumeButton(NavigateMapContent.this);
                    // routeSettings and routeRequest are passed as stored and may still be null.
                    navigationSession.initNavigation(route, routeSettings, routeRequest);
                }
            }
        }
    }

    public static void disableResumeButton(NavigateMapContent mapContent) {
        // Static, taking the content explicitly, so the dialog's anonymous listener and the click
        // listener reach the same outer button.
        mapContent.resumeButton.setEnabled(false);
    }


    /**
     * Listener for navigation events, updates the view when route information changes or the current section changes.
     */
    public class NavigationStateListener implements NavigationListener {
        public final NavigationManager navigationSession;
        public NavigationStateListener(NavigationManager nm) {
            navigationSession = nm;
        }

        @Override
        public boolean onEvent(NavigationEvent event) {
            // Only ordinals 18 and 19 get extra handling; every event, handled or not, refreshes
            // the button and is reported as handled.
            switch (event.ordinal()) {
                case 18:
                    // route was changed by navigation manager, so we have to update the route
                    route = navigationSession.route;
                    // The manager's positionSource replaces the route settings, so a later start
                    // uses what the manager holds.
                    routeSettings = navigationSession.positionSource;
                    if (pagerAdapter != null) {
                        pagerAdapter.setRoute(route);
                    }
                    scrollToCurrentPage();
                    break;
                case 19:
                    scrollToCurrentPage();
                    break;
            }
            updateResumeButton();
            return true;
        }

        @Override
        public void onProgress(int i, int i1) {
            // Each progress update may move the current section, so the pager follows it.
            scrollToCurrentPage();
        }
    }

}
