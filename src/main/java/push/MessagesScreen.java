/*
 * Shows the push message history as a list with an empty-state text and pull-to-refresh. onCreate
 * takes the activity-scoped PushRegistrationViewModel, and onCreateView creates a
 * PushMessageHistoryViewModel, binds the empty text and the list to its empty flag, and feeds
 * historyList into a MessageAdapter through a ListObserver of kind 0. The resumed flag pairs
 * onResume with onPause, so leaving a shown screen launches MarkAllReadCoroutine in the history
 * view model's scope. Item clicks open a subscription or a news feed depending on the item's type.
 */
package push;

import androidx.lifecycle.ViewModelKt;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.FragmentActivity;
import app.config.ObserverDispatcher;
import app.config.AppConfig;
import app.databinding.ViewBindings;
import app.journey3.HciUtils;
import app.calrotro.RefreshListener;
import app.push5.AboWithEvents;
import app.rss.ChannelWithItems;
import app.stationtable.ConditionCheck;
import app.ui.push.MessageAdapter;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.tracking.Webbug;
import app.news.NewsFeedScreen;
import notification.push.MarkAllReadCoroutine;
import notification.push.PushAboActions;
import notification.push.PushMessageHistoryViewModel;
import notification.push.PushRegistrationViewModel;

public class MessagesScreen extends BaseMessageFragment {

    public PushRegistrationViewModel viewModel;
    /**
     * Created directly by the AndroidViewModelFactory in each onCreateView, so every new view gets
     * a new instance rather than a stored one.
     */
    public PushMessageHistoryViewModel historyViewModel;

    public static final int FIRST_ITEM = 0;

    public TextView emptyText;
    public RecyclerView historyList;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set in onResume and cleared in onPause, so marking as read happens once per resume.
     */
    public boolean resumed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(PushRegistrationViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        String title = requireContext().getString(R.string.haf_text_push_messages);
        setTitle(title);

        View v = inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_history, container, false);

        emptyText = (TextView) v.findViewById(R.id.text_push_history_empty);
        historyList = (RecyclerView) v.findViewById(R.id.list_push_history);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);

        // Swipe refresh is enabled only when the config allows pull-to-refresh or the hybrid mode;
        // the refresh listener is attached either way.
        swipeRefreshLayout.setEnabled(AppConfig.instance.isPullToRefreshOrHybrid());
        HciUtils.applySwipeRefreshColors(swipeRefreshLayout);

        Application application = requireActivity().getApplication();
        historyViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                .create(PushMessageHistoryViewModel.class);

        // Loading is observed for the view lifecycle, as is the history list.
        viewModel.loading.observe(getViewLifecycleOwner(), new ObserverDispatcher(this));

        LiveData<Boolean> empty = historyViewModel.empty;
        if (emptyText != null) {
            // The empty text follows the empty flag directly, while the list follows the same flag
            // mapped through ConditionCheck.NEGATED.
            ViewBindings.bindVisibleOrGone(emptyText, getViewLifecycleOwner(), empty);
        }

        if (historyList != null) {
            ViewBindings.bindVisibleOrGone(historyList, getViewLifecycleOwner(), androidx.lifecycle.Transformations.map(historyViewModel.empty, (kotlin.jvm.functions.Function1) ConditionCheck.NEGATED::apply));
        }

        MessageAdapter messageAdapter = new MessageAdapter(new HistoryClickListener());
        // Kind 0 makes ListObserver pass each new list to submitList unchanged.
        historyViewModel.historyList.observe(getViewLifecycleOwner(), new ListObserver(messageAdapter, 0));
        historyList.setAdapter(messageAdapter);

        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name pushcenter-history is tracked on every resume.
        Webbug.trackScreen(requireActivity(), "pushcenter-history");
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without a prior onResume nothing is marked, and clearing the flag keeps a second onPause
        // from launching another coroutine.
        if (resumed) {
            resumed = false;
            PushMessageHistoryViewModel model = historyViewModel;
            // The coroutine runs in the history view model's scope, so it is tied to that view
            // model and not to the view's lifecycle.
            BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MarkAllReadCoroutine(model, null));
        }
    }

    public class HistoryClickListener implements MessageAdapter.MessageCallback {
        @Override
        public void onItemClick(Object item) {
            FragmentActivity activity;
            PushAboActions aboActions;

            // JourneyMonitor items and AboWithEvents wrappers both open their subscription through
            // PushAboActions, a ChannelWithItems opens its news feed by channel id, and any other
            // item type is ignored.
            if (item instanceof JourneyMonitor) {
                aboActions = new PushAboActions((JourneyMonitor) item, null);
                activity = requireActivity();
                aboActions.openAbo(activity, getViewNavigator());
            } else if (item instanceof AboWithEvents) {
                JourneyMonitor abo = ((AboWithEvents) item).getAbo();
                aboActions = new PushAboActions(abo, null);
                activity = requireActivity();
                aboActions.openAbo(activity, getViewNavigator());
            } else if (item instanceof ChannelWithItems) {
                ChannelWithItems newsItem = (ChannelWithItems) item;
                NewsFeedScreen newsFeedScreen = NewsFeedScreen.Companion.newInstance(newsItem.channel.getId());
                ((ScreenNavigation) getViewNavigator()).showViewAt(newsFeedScreen, 7);
            }
        }
    }
}
