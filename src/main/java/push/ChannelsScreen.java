/*
 * Builds a dialog screen that lists the stored push channels and lets the user name an own
 * channel. onCreate loads every channel from PushChannelStorage, looks up the own channel by the
 * registration user id, and copies all other channels into notification.push.PushChannel items for
 * a ChannelAdapter. onCreateView inflates the layout, attaches that adapter to the list, fills the
 * own-channel field and wires the save button. Because the adapter is built in onCreate, it exists
 * before onCreateView needs it. Saving hands the typed name to a TaskRunnable on a looper, or
 * shows a toast when the field is empty.
 */
package push;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alerts2.PushChannelStorage;
import app.binding.ToolbarDialogFragment;
import app.dataloader.PushSubscriptions;
import app.format.ToastUtils;
import app.map.reachability.TaskRunnable;
import app.ui.misc.ListDividerDecoration;
import app.ui.push.ChannelAdapter;
import de.talnolor.android.R;
import de.talnolor.notification.registration.PushRegistrationHandler;
import notification.push.PushChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelsScreen extends ToolbarDialogFragment {

    /**
     * Set in onCreateView and read by SaveClickListener; it is null when the layout has no such
     * field.
     */
    public EditText ownChannelInput;

    public ChannelAdapter channelAdapter;
    /**
     * The own channel, or null when storage has none for the user id; it is never put into the
     * adapter items.
     */
    public de.talnolor.data.PushChannel ownChannel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(de.talnolor.common.R.string.haf_push_manage_region_channels);

        List<de.talnolor.data.PushChannel> channels = PushChannelStorage.getAllChannels(requireContext());
        ownChannel = PushChannelStorage.loadChannel(PushRegistrationHandler.getInstance().getUserId(getContext()));

        ArrayList<PushChannel> adapterItems = new ArrayList<>();

        for (de.talnolor.data.PushChannel channel : channels) {
            // there may be no own channel yet
            if (ownChannel == null || !channel.getId().equals(ownChannel.getId())) {
                // Each other stored channel is copied field by field, with its priority passed
                // through EnumInts.channelTypeName.
                adapterItems.add(
                        new PushChannel(
                                channel.getName(),
                                androidx.constraintlayout.motion.widget.EnumInts.channelTypeName(channel.getPriority()),
                                channel.getSummary(),
                                channel.isEnabled(),
                                channel.getId()
                        )
                );
            }
        }

        // The adapter is created before any view exists; onCreateView attaches it to the list.
        channelAdapter = new ChannelAdapter(
                requireContext(),
                adapterItems
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.haf_screen_push_channels, container, false);

        RecyclerView channelList = (RecyclerView) v.findViewById(de.talnolor.common.R.id.push_recyclerview_channels);
        ownChannelInput = (EditText) v.findViewById(de.talnolor.common.R.id.push_edit_own_channel);
        Button saveChannels = (Button) v.findViewById(de.talnolor.common.R.id.push_channels_save);

        // Every view lookup is null-checked, so a layout missing one of these views still inflates
        // and the matching step is skipped.
        if (channelList != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            channelList.setLayoutManager(layoutManager);
            channelList.addItemDecoration(
                    new ListDividerDecoration(getContext(), de.talnolor.R.drawable.haf_divider_indent_big)
            );

            channelList.setAdapter(channelAdapter);
        }

        // With no own channel, the field is empty and shows the haf_unknown text as a hint.
        String ownChannelValue = ownChannel != null ? ownChannel.getName() : "";
        if (ownChannelInput != null) {
            ownChannelInput.setText(ownChannelValue);
            if (ownChannel == null) {
                ownChannelInput.setHint(de.talnolor.common.R.string.haf_unknown);
            }
        }

        if (saveChannels != null) {
            saveChannels.setOnClickListener(new SaveClickListener());
        }

        return v;
    }

    public class SaveClickListener implements View.OnClickListener {
        /**
         * TaskRunnable receives this listener rather than the screen; the enclosing ChannelsScreen
         * is reachable through this public field.
         */
        public final ChannelsScreen screen = ChannelsScreen.this;
        @Override
        public void onClick(View v) {
            EditText input = ownChannelInput;
            if (input != null) {
                // The name is taken as typed without trimming, so a field holding only spaces
                // counts as non-empty and is saved.
                String ownChannelName = input.getText().toString();

                if (!ownChannelName.isEmpty()) {
                    // The save work is handed to PushSubscriptions.runOnLooperAsync with this
                    // listener and the typed name.
                    PushSubscriptions.runOnLooperAsync(requireContext(), new TaskRunnable(this, ownChannelName));
                } else {
                    ToastUtils.showShortToast(getContext(), getString(de.talnolor.common.R.string.haf_error_push_channel_name));
                }
            }
        }

    }
}
