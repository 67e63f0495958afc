/*
 * Adapts several screens to one Kotlin one-argument callback type, with the target and its
 * reaction fixed by the constructor used. The reactions place a screen into a container selection,
 * handle tab switches that toggle a map mode, record the tab or enable drag and drop, and handle a
 * push click from connection details. Every call returns Unit, and tab switches post map mode
 * changes to the UI thread rather than setting them directly.
 */
package app.config;

import app.connection.details.ConnectionFragment;
import app.draganddrop.DragAndDropResetTask;
import app.map4.NetworkMapFragment;
import push.PushMessageListScreen;
import app.binding.ToolbarDialogFragment;
import app.wellalin.WellaLinFragment;
import history2.StoredConnectionsFragment;

import app.navigation.ContainerSelection;

import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.draganddrop.DragAndDropLayout;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

import app.map.util.LiveDataEventsKt;

import app.util.MapPair;

import app.locationinfo.ProviderFactory;

/**
 * The constructor overload fixes mode, and invoke casts target and argument to that mode's types.
 * 0 is activity with ContainerSelection, 1 is network map with ContainerSelection, 2 is station
 * board with a tab name, 3 is stored connections with a string, 4 is push listener with
 * JourneyMonitor, 5 is connection request with a tab name. Any other pairing fails with
 * ClassCastException.
 */
public final class ScreenCallback implements kotlin.jvm.functions.Function1 {
    public final int mode;
    /**
     * Held as Object and cast back in invoke, so its runtime type has to match mode.
     */
    public final Object target;

    public ScreenCallback(ConnectionFragment connectionRequestFragment) {
        this.mode = 5;
        this.target = connectionRequestFragment;
    }

    public ScreenCallback(NetworkMapFragment networkMapFragment) {
        this.mode = 1;
        this.target = networkMapFragment;
    }

    public ScreenCallback(WellaLinFragment wellaLinFragment) {
        this.mode = 2;
        this.target = wellaLinFragment;
    }

    public ScreenCallback(StoredConnectionsFragment storedConnectionsFragment) {
        this.mode = 3;
        this.target = storedConnectionsFragment;
    }

    public ScreenCallback(ConnectionDetailsScreen.PushClickListener pushClickListener) {
        this.mode = 4;
        this.target = pushClickListener;
    }

    public ScreenCallback(TalnolorBaseActivity talnolorBaseActivity) {
        this.mode = 0;
        this.target = talnolorBaseActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                TalnolorBaseActivity talnolorBaseActivity = (TalnolorBaseActivity) obj2;
                ContainerSelection containerSelection = (ContainerSelection) obj;
                Objects.requireNonNull(talnolorBaseActivity);
                // The activity is offered as the screen source of the details container.
                containerSelection.selectDetails(new ScreenSupplier(talnolorBaseActivity));
                return kotlin.Unit.INSTANCE;
            case 1:
                ContainerSelection containerSelection2 = (ContainerSelection) obj;
                NetworkMapFragment networkMapFragment = (NetworkMapFragment) obj2;
                // The details container is tried first; when selectDetails returns false, the
                // network map goes into the main container instead, through the other provider
                // variant.
                if (!containerSelection2.selectDetails(new ProviderFactory(networkMapFragment, 0))) {
                    containerSelection2.selectMain(new ProviderFactory(networkMapFragment, 1));
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                String tabName = (String) obj;
                WellaLinFragment wellaLinFragment = (WellaLinFragment) obj2;
                MapPair mapModule = wellaLinFragment.mapBundle;
                if (mapModule != null) {
                    // mapModeData becomes true only for the tab named "map" and false for every
                    // other tab; with no map bundle the post is skipped, but the tab is still
                    // recorded below.
                    LiveDataEventsKt.postValueOnUiThread(mapModule.mapViewModel.mapModeData, "map".equals(tabName));
                }
                wellaLinFragment.trackTab(tabName);
                return kotlin.Unit.INSTANCE;
            case 3:
                ((StoredConnectionsFragment) obj2).trackTab((String) obj);
                return kotlin.Unit.INSTANCE;
            case 4:
                ConnectionDetailsScreen.PushClickListener pushClickListener = (ConnectionDetailsScreen.PushClickListener) obj2;
                JourneyMonitor connectionInfo = (JourneyMonitor) obj;
                // A null JourneyMonitor subscribes the connection instead of opening the push
                // message list.
                if (connectionInfo == null) {
                    pushClickListener.screen.subscribeConnection(null);
                } else {
                    ToolbarDialogFragment toolbarDialogFragment = pushClickListener.screen;
                    Objects.requireNonNull(toolbarDialogFragment);
                    ((ScreenNavigation) toolbarDialogFragment.getViewNavigator()).showViewAt(PushMessageListScreen.newInstance(connectionInfo), 7);
                }
                return kotlin.Unit.INSTANCE;
            default:
                ConnectionFragment connectionRequestFragment = (ConnectionFragment) obj2;
                String connectionTabName = (String) obj;
                DragAndDropLayout dragAndDropLayout = connectionRequestFragment.dragAndDropLayout;
                if (dragAndDropLayout != null) {
                    // Drag and drop is enabled only on the drag_and_drop tab and turned off on
                    // every other tab; the reset task then runs on the UI thread.
                    dragAndDropLayout.dragAndDropEnabled = "drag_and_drop".equals(connectionTabName);
                    AppUtils.runOnUiThread(new DragAndDropResetTask(dragAndDropLayout));
                }
                // Unlike the check above, this call dereferences the tab name, so a null name
                // throws NullPointerException here.
                if (connectionTabName.equals("map")) {
                    Webbug.trackScreen(connectionRequestFragment.requireActivity(), "locationsearch-frommap");
                }
                // The map is set up only when the map tab is shown and the request map expands.
                if (connectionTabName.equals("map") && connectionRequestFragment.expandingMap) {
                    connectionRequestFragment.setupMap(false);
                }
                MapPair mapModule2 = connectionRequestFragment.mapHolder;
                if (mapModule2 != null) {
                    // Example: switching to "map" records the map search screen, may set up the
                    // map, posts true here and then records the tab; switching to any other tab
                    // only sets the drag and drop flag, posts false and records the tab.
                    LiveDataEventsKt.postValueOnUiThread(mapModule2.mapViewModel.mapModeData, connectionTabName.equals("map"));
                }
                connectionRequestFragment.trackTabDisplayed(connectionTabName);
                return kotlin.Unit.INSTANCE;
        }
    }
}
