/*
 * Lists push channels in a RecyclerView, one row per channel showing its name and a delete button.
 * The channel list is held as given, not copied, so the row count follows its current size, and
 * changes show once the adapter is notified. Each bind wires the delete button to a
 * ViewActionListener carrying the channel and fresh delete parameters that hold this adapter.
 */
package app.ui.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import java.util.List;

import app.contacts.ViewActionListener;
import notification.push.ChannelDeleteParams;
import notification.push.PushChannel;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    public final Context context;
    public final List<PushChannel> channels;

    public ChannelAdapter(Context context, List<PushChannel> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        PushChannel channel = channels.get(position);

        // Built anew on every bind; it holds the context and this adapter, and is passed along
        // with the channel to the listener.
        ChannelDeleteParams deleteParams = new ChannelDeleteParams(context, this);

        holder.nameView.setText(channel.name);
        holder.deleteButton.setOnClickListener(new ViewActionListener(deleteParams, channel));
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ChannelViewHolder(inflater.inflate(R.layout.haf_view_push_channel_entry, parent, false));
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0;
        public final TextView nameView;
        public final ImageButton deleteButton;

        /**
         * Looks up the row's views once, so each bind only sets text and the listener.
         */
        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(de.talnolor.common.R.id.text_push_channel_name);
            deleteButton = itemView.findViewById(de.talnolor.common.R.id.btn_push_delete_channel);
        }
    }
}
