/*
 * Shows one push subscription together with its messages. newInstance turns the subscription's
 * class into a numeric type, and stores that type's name along with the subscription id in the
 * arguments. onAttach decodes them, requires the id, gets a PushMessageListViewModel from the
 * fragment's own store and sets a title that depends on the type. onCreateView binds the view
 * model's LiveData to the header, description views, button visibility and a RecyclerView adapter,
 * and routes button clicks to ScreenClickListener. onPause marks all messages read in the
 * background, and onResume reports a tracking id that depends on the type.
 */
package push;

import androidx.lifecycle.ViewModelKt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.push.MessageAdapter;
import kotlinx.coroutines.Dispatchers;
import app.config.ObserverDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.databinding.ViewBindings;
import de.talnolor.common.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel;
import de.talnolor.ui.view.OptionDescriptionView;
import app.location.screen.OptionDescriptionObserver;
import notification.push.MarkAllMessagesReadContinuation;
import notification.push.PushAboActions;
import text.StringPad;
import viewmodel.BundleViewModelFactory;

/**
 * this is the screen that shows a subscription/abo and the related messages
 */
public class PushMessageListScreen extends BaseMessageFragment {

    public View rootView;

    /**
     * The target of message clicks (ItemActionListener) and of both button clicks
     * (ScreenClickListener); none of the shown methods assign it.
     */
    public PushAboActions actionHandler;

    public Button detailsButton;

    public Button alternativesButton;

    public PushMessageListViewModel viewModel;

    /**
     * A numeric kind decoded in onAttach: 1 gives the connection title and tracking id, 2 the
     * interval ones, and any other value the generic ones.
     */
    public int aboType;

    public static PushMessageListScreen newInstance(JourneyMonitor abo) {
        // The checks run in order and the first match wins; any other JourneyMonitor keeps 4, so
        // for example an IntervalPushAbo is stored as 2.
        int type = 4;
        if (abo instanceof ConnectionPushAbo) {
            type = 1;
        } else if (abo instanceof IntervalPushAbo) {
            type = 2;
        } else if (abo instanceof JourneyPushAbo) {
            type = 3;
        }
        PushMessageListScreen fragment = new PushMessageListScreen();
        Bundle bundle = new Bundle();
        bundle.putString(
                "de.talnolor.ui.notification.screen.PushMessageListScreen.aboId", abo.getId());
        // The number is stored as a name and turned back into the same code in onAttach, so both
        // conversions must stay paired.
        bundle.putString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboType",
                androidx.constraintlayout.motion.widget.EnumInts.aboTypeName(type));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        String aboId = null;
        if (arguments != null) {
            aboId = arguments.getString(
                    "de.talnolor.ui.notification.screen.PushMessageListScreen.aboId");
            aboType = androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$ui$notification$screen$PushMessageListScreen$AboType$s$valueOf(
                    arguments.getString(
                            "de.talnolor.ui.notification.screen.PushMessageListScreen.aboType"));
        }
        // Also thrown when there are no arguments at all, because aboId then stays null.
        if (aboId == null) {
            throw new IllegalArgumentException(
                    "aboId must be supplied as a fragment argument");
        }

        // obtain the view model from this fragment's store, creating it on first use
        BundleViewModelFactory factory = new BundleViewModelFactory(
                requireActivity().getApplication(), arguments);
        // Repeats what ViewModelProvider.get does: it looks in the fragment's store under a
        // default key built from the class's canonical name. It reuses an existing instance,
        // calling onRequery when the factory supports that, and otherwise creates one through the
        // bundle factory and stores it. Repeated attaches therefore share one view model for as
        // long as the store lives.
        ViewModelStore viewModelStore = getViewModelStore();
        String canonicalName = PushMessageListViewModel.class.getCanonicalName();
        // Local and anonymous classes have no canonical name, so no key could be built.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<PushMessageListViewModel> modelClass = PushMessageListViewModel.class;
        String key = StringPad.concat("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
        ViewModel model = viewModelStore.get(key);
        if (modelClass.isInstance(model)) {
            // The factory is cast through Object because its declared type need not implement
            // OnRequeryFactory.
            if ((Object) factory instanceof ViewModelProvider.OnRequeryFactory) {
                ((ViewModelProvider.OnRequeryFactory) (Object) factory).onRequery(model);
            }
        } else {
            model = factory.create(PushMessageListViewModel.class);
            viewModelStore.put(key, model);
        }
        viewModel = (PushMessageListViewModel) model;

        // For example, aboType 2 chooses the interval title; 3 and 4 keep the generic messages
        // title.
        int titlePrefix = R.string.haf_text_push_messages;
        if (aboType == 1) {
            titlePrefix = R.string.haf_title_push_messages_connection;
        } else if (aboType == 2) {
            titlePrefix = R.string.haf_title_push_messages_intervall;
        }
        setTitle(titlePrefix);
        isReady = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_message_list, container,
                false);
        detailsButton = rootView.findViewById(R.id.btn_push_msg_details);
        alternativesButton = rootView.findViewById(R.id.btn_push_msg_alternatives);
        // ObserverDispatcher receives each change of the selected subscription together with this
        // screen.
        viewModel.selectedAbo.observe(getViewLifecycleOwner(), new ObserverDispatcher(this));
        bindStringData(rootView.findViewById(R.id.container_push_msg_header),
                viewModel.getAlertMessage());

        ImageView typeImage = rootView.findViewById(R.id.image_push_msg_subscr_type);
        // Each of these optional views is null-checked, so layouts that omit any of them still
        // work.
        if (typeImage != null) {
            ViewBindings.bindDrawable(typeImage, getViewLifecycleOwner(), viewModel.getIcon());
        }
        TextView departureView = rootView.findViewById(R.id.text_push_msg_departure);
        if (departureView != null) {
            ViewBindings.bindText(departureView, getViewLifecycleOwner(), viewModel.getStartLocationName());
        }
        TextView arrivalView = rootView.findViewById(R.id.text_push_msg_arrival);
        if (arrivalView != null) {
            ViewBindings.bindText(arrivalView, getViewLifecycleOwner(), viewModel.getDestinationLocationName());
        }
        TextView subView = rootView.findViewById(R.id.text_push_msg_sub);
        if (subView != null) {
            ViewBindings.bindText(subView, getViewLifecycleOwner(), viewModel.getDescription());
        }
        if (subView != null) {
            ViewBindings.bindVisibleOrGone(subView, getViewLifecycleOwner(), viewModel.getHasDescription());
        }

        // bind flag-description
        OptionDescriptionView flagDesc = rootView.findViewById(R.id.flag_description);
        // The same observer type serves both descriptions; code 1 here and code 2 below select
        // which text it applies.
        viewModel.getTimeText().observe(getViewLifecycleOwner(), new OptionDescriptionObserver(flagDesc, 1));
        ViewBindings.bindVisibleOrGone(flagDesc, getViewLifecycleOwner(), viewModel.getHasTimeText());

        // bind options-description
        OptionDescriptionView optDesc = rootView.findViewById(R.id.options_description);
        viewModel.getOptionsText().observe(getViewLifecycleOwner(), new OptionDescriptionObserver(optDesc, 2));
        ViewBindings.bindVisibleOrGone(optDesc, getViewLifecycleOwner(), viewModel.getHasOptionsText());

        TextView statusView = rootView.findViewById(R.id.text_push_msg_status);
        if (statusView != null) {
            ViewBindings.bindText(statusView, getViewLifecycleOwner(), viewModel.getStatusText());
        }
        if (statusView != null) {
            ViewBindings.bindVisibleOrGone(statusView, getViewLifecycleOwner(), viewModel.getHasStatusText());
        }

        View emptyView = rootView.findViewById(R.id.text_push_messages_empty);
        if (emptyView != null) {
            ViewBindings.bindVisibleOrGone(emptyView, getViewLifecycleOwner(), viewModel.getNoEvents());
        }
        if (detailsButton != null) {
            ViewBindings.bindVisibleOrGone(detailsButton, getViewLifecycleOwner(), viewModel.getShowDetailsButton());
        }
        if (alternativesButton != null) {
            ViewBindings.bindVisibleOrGone(alternativesButton, getViewLifecycleOwner(), viewModel.getShowAlternativesButton());
        }
        View dividerView = rootView.findViewById(R.id.divider_push_msg_buttons);
        if (dividerView != null) {
            ViewBindings.bindVisibleOrGone(dividerView, getViewLifecycleOwner(), viewModel.getAnyButtonVisible());
        }

        // Every click on a message item goes to ItemActionListener.
        final MessageAdapter messageAdapter = new MessageAdapter(new ItemActionListener());

        // ListObserver with code 1 feeds each new event list into the adapter.
        viewModel.getEvents().observe(getViewLifecycleOwner(), new ListObserver(messageAdapter, 1));

        RecyclerView messagesView = rootView.findViewById(R.id.list_push_messages);
        messagesView.setAdapter(messageAdapter);

        // Code 0 opens the subscription and code 1 loads a connection; see ScreenClickListener.
        detailsButton.setOnClickListener(new ScreenClickListener(this, 0));

        alternativesButton.setOnClickListener(new ScreenClickListener(this, 1));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The context is taken on the main thread before launching, and requireContext throws if
        // the fragment is detached. The job runs on the IO dispatcher in the view model's scope,
        // so leaving the screen does not cancel it; clearing the view model does.
        PushMessageListViewModel model = viewModel;
        Context context = requireContext();
        // mark all messages of this abo as read in the background
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new MarkAllMessagesReadContinuation(model, context, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, an interval subscription (2) reports the commuter-alarm id, while types 3
        // and 4 report the generic one.
        String trackId = "pushcenter-messages";
        if (aboType == 1) {
            trackId = "pushcenter-tripalarm-messages";
        } else if (aboType == 2) {
            trackId = "pushcenter-commuteralarm-messages";
        }
        Webbug.trackScreen(requireActivity(), trackId);
    }

    /**
     * callback for message actions
     */
    public class ItemActionListener implements MessageAdapter.MessageCallback {
        @Override
        public void onItemClick(Object message) {
            // The clicked message is ignored; any item opens the subscription itself.
            actionHandler.openAbo(requireActivity(), getViewNavigator());
        }
    }

    /**
     * Kind of abo a message list shows; its name is passed in the arguments bundle.
     */
    public enum AboType {
        connection,
        interval,
        journey,
        region
    }
}
