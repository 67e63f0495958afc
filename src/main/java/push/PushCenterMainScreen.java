/*
 * Hosts the push center as a tabbed screen. The constructor reads the PUSH_CENTER_TABS config list
 * and, for each known name, creates the child screen and its tab entry, then adds a refresh action
 * and a channel-management item when the config enables them. onAttach takes optional start
 * arguments once and continues with them in an ActionRunnable on a thread pool. onCreate observes
 * the loading and error state of the activity-scoped PushRegistrationViewModel, and onCreateView
 * hands the prepared tabs to TabbedViewPagerHelper.
 */
package push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.binding.MenuAction;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.databinding.LiveDataObserving;
import app.format.ThreadPools;
import app.ui.picker.LocationTarget;
import app.widget.ActionRunnable;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import de.talnolor.ui.view.TabbedViewPagerHelper;
import notification.push.PushRegistrationViewModel;

import java.util.ArrayList;
import java.util.List;

public class PushCenterMainScreen extends ToolbarDialogFragment {

    public PushRegistrationViewModel viewModel;

    public MenuAction refreshItem;

    public static final int FIRST_TAB = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled only in the constructor and in config order; names other than MESSAGES and
     * SUBSCRIPTIONS are skipped, so an empty config yields no tabs.
     */
    public List<LocationTarget> tabs = new ArrayList<>();

    public PushCenterMainScreen() {
        super();
        // With the config SUBSCRIPTIONS, MESSAGES the subscriptions tab comes first, and a name
        // listed twice adds two tabs, each with its own new screen.
        for (String tab: AppConfig.instance.getStringArray("PUSH_CENTER_TABS", "")) {
            switch (tab) {
                case "MESSAGES":
                    ToolbarDialogFragment historyScreen = new MessagesScreen();
                    // Each tab screen gets this fragment as its parentFragment.
                    historyScreen.parentFragment = this;
                    tabs.add(new LocationTarget("MESSAGES", R.string.haf_title_push_messages_screen, historyScreen));
                    break;
                case "SUBSCRIPTIONS":
                    ToolbarDialogFragment subscriptionsScreen = new SubscriptionListFragment();
                    subscriptionsScreen.parentFragment = this;
                    tabs.add(new LocationTarget("SUBSCRIPTIONS", R.string.haf_title_push_subscriptions_screen, subscriptionsScreen));
                    break;
            }
        }

        isReady = true;
        if (AppConfig.instance.isHybridOrButtonRefresh()) {
            // The refresh action runs ScreenActionRunnable kind 0; the channel-management item
            // below uses kind 1.
            RefreshMenuAction refreshMenuAction = new RefreshMenuAction(0 , new ScreenActionRunnable(this, 0));
            addMenuAction(refreshMenuAction);
            // refreshItem stays null when button refresh is off, and setRefreshEnabled then does
            // nothing.
            refreshItem = refreshMenuAction;
        }

        if (AppConfig.instance.isPushChannelManagementEnabled()) {
            addMenuItemWithoutIcon(R.string.haf_push_manage_region_channels, 5, new ScreenActionRunnable(this, 1)).setShowAsActionIfRoom(false);
        }
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        // in case this screen was created with specific arguments, handle initial data now
        Bundle args = getArguments();
        if (args != null) {
            // Either value may be null; both are passed to ActionRunnable as read.
            String aboId = args.getString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId");
            String action = args.getString("de.talnolor.ui.notification.screen.PushCenterMainScreen.action");

            // consume the arguments
            setArguments(null);

            // continue initialization in task
            ActionRunnable task = new ActionRunnable(this, aboId, action);
            // The task runs on ThreadPools.executor, so it can finish after onAttach has returned.
            ThreadPools.executor.execute(task);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(PushRegistrationViewModel.class);
        // Both observers use this fragment, not its view, as lifecycle owner, so they stay
        // registered while no view exists; MessagesScreen fetches the same activity-scoped view
        // model when hosted in the same activity.
        viewModel.loading.observe(this, new ToggleObserver(this, 0));
        LiveDataObserving.observe(viewModel.errors, this, new ToggleObserver(this, 1));
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_center_main, container, false);

        TabbedViewPagerHelper tabbedViewPagerHelper = new TabbedViewPagerHelper(this);

        tabbedViewPagerHelper.setup(v, R.id.tab_host_view_push_center, tabs);

        return v;
    }

    public final void setRefreshEnabled(boolean enabled) {
        if (refreshItem != null) {
            refreshItem.setEnabled(!enabled);
        }
    }

}
