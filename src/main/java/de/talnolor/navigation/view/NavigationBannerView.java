/*
 * Shows the current navigation instruction in a horizontal banner, lets the user stop navigation,
 * and opens the navigation map when the text is tapped. setNavigationSession registers a
 * BannerNavigationListener on the session. That listener updates the text on progress and shows or
 * hides the banner on events and task-state changes. Visibility changes go through postVisibility,
 * which queues a UiUpdateTask on the main thread. The environment field must be set before
 * setNavigationSession is called, because that method uses it without a null check.
 */
package de.talnolor.navigation.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

import app.navigation2.NavigationHelper;
import app.navigation2.SimpleNavigationManager;

import app.navigation3.NavigationEvent;
import app.navigation3.NavigationListener;
import app.navigation3.NavigationManager;
import app.navigation3.TaskListener;

import app.config.AppConfig;
import app.config.AppEnvironment;

import app.binding.ToolbarDialogFragment;

import app.journey2.Connection;

import ui.CursorUtils;

import navigation.map.NavigateMapScreen;

import app.map4.UiUpdateTask;

/**
 * Zeigt einen Navigations-Banner mit der aktuellen Anweisung an.
 */
public class NavigationBannerView extends LinearLayout {

    public TextView instructionText;

    public NavigationManager session;
    public BannerNavigationListener listener;

    /**
     * Starts as true; it is set by setNavigationActivated and used when an event restores the
     * banner.
     */
    public boolean navigationActivated = true;

    public static final int DEFAULT_INDEX = 0;
    public boolean navigationSupported;

    public AppEnvironment environment;

    public NavigationBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);

        // Read once at construction; setNavigationActivated shows the banner only while this
        // holds.
        navigationSupported = AppConfig.instance.getNavigationMode() == 2;

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_navigation_banner, this);

        instructionText = findViewById(R.id.text_instruction);
        // The null checks let the inflated layout leave out either control without failing.
        if (instructionText != null) {
            instructionText.setOnClickListener(new BannerClickListener());
        }

        View buttonStop = findViewById(de.talnolor.common.R.id.button_stop_navigation);
        if (buttonStop != null) {
            buttonStop.setOnClickListener(new StopButtonClickListener());
        }

    }

    public class BannerNavigationListener implements NavigationListener, TaskListener {

        /**
         * Kept so that setNavigationSession can tell when the session has changed and unregister
         * this listener from the old one.
         */
        public final NavigationManager session;

        public BannerNavigationListener(NavigationManager session) {
            this.session = session;
        }

        @Override
        public void onProgress(int section, int size) {
            Connection route = session.route;

            // Builds the instruction from the session's route and the section index out of the
            // total, the same way the service builds its notification text.
            String textForBanner = NavigationHelper.getBannerText(getContext(), route, section,
                    size);
            instructionText.setText(textForBanner);
        }

        @Override
        public void onStateChanged(TaskState state, String taskName) {
            // Any task state change hides the banner, whatever the state or task name.
            postVisibility(false);
        }

        @Override
        public boolean onEvent(NavigationEvent event) {
            // ordinals 3 and 17 hide the banner, 0 and 18 restore it
            int ordinal = event.ordinal();
            if (ordinal != 0) {
                if (ordinal == 3 || ordinal == 17) {
                    postVisibility(false);
                    return true;
                }
                // Ordinals other than 0, 3, 17 and 18 return here and leave visibility unchanged;
                // every path reports the event as handled.
                if (ordinal != 18) {
                    return true;
                }
            }
            postVisibility(navigationActivated);
            return true;
        }
    }

    public void setNavigationSession(NavigationManager session) {
        this.session = session;
        // A new listener is added whenever the session changes, and the old session's listener is
        // removed. Repeated calls with the same session reuse the existing listener.
        if (listener == null || listener.session != session) {
            if (listener != null) {
                listener.session.removeListener(listener);
            }
            session.addListener(listener = new BannerNavigationListener(session));
        }
        // If navigation is already running, the banner catches up at once with the current section
        // and counter; the casts require the session to be a SimpleNavigationManager.
        if (session.started) {
            listener.onProgress(((SimpleNavigationManager) session).currentSection, (
                    (SimpleNavigationManager) session).counter);

            ViewNavigator appServices = environment.getScreenNavigator();
            ToolbarDialogFragment screenBelow = appServices.getView(true);
            // The banner is activated only when a topmost view exists and has a tab layout.
            setNavigationActivated(screenBelow != null && screenBelow.hasTabLayout());
        } else {
            // When the session has not started, only the tab layout is adjusted and the banner's
            // visibility is left as it was.
            CursorUtils.applyTabLayout(environment.getActivity(), false);
        }
    }

    public final void postVisibility(boolean visibility) {
        // Each call queues a fresh task on the main looper, so any thread may call this, and the
        // posts run in the order they were made.
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(this, visibility));
    }

    public class StopButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            NavigationHelper.showStopDialog(getContext(), false, new NavigationHelper.StopDialogListener() {
                @Override
                public void onConfirm() {
                    Webbug.trackEvent("navigation-stopped");
                    // Confirming before any session has been set only records the tracking event.
                    if (session != null) {
                        session.stopNavigation(true);
                    }
                }

                @Override
                public void onDecline() {
                    // nothing
                }
            });
        }
    }

    public class BannerClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Webbug.trackEvent("navigation-banner-pressed");
            // Without an environment, a tap only records the tracking event.
            if (environment != null) {
                ViewNavigator navigator = environment.getScreenNavigator();
                ToolbarDialogFragment currentView = navigator.getView(true);
                boolean backToConnectionDetails = false;
                if (currentView instanceof ConnectionDetailsScreen) {
                    // Compared by reference: the map's details action acts as back only when the
                    // screen underneath shows this very route object.
                    if (session != null && ((ConnectionDetailsScreen) currentView).connection == session.route) {
                        backToConnectionDetails = true;
                    }
                }
                NavigateMapScreen navMapView = new NavigateMapScreen();
                Bundle arguments = MapScreen.createArguments("default");
                arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false);
                arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", backToConnectionDetails);
                arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
                navMapView.setArguments(arguments);
                navigator.showViewAt(navMapView, 7);
            }
        }
    }

    public void setNavigationActivated(boolean activated) {
        this.navigationActivated = activated;
        // For example, activated true, mode 2 and a started session give a visible banner; any one
        // of the four being false or null hides it.
        boolean shouldShow = activated && navigationSupported && session != null && session.started;
        postVisibility(shouldShow);
    }
}
