/*
 * Shows push messages in a ListAdapter, which diffs each submitted list against the previous one
 * using the callbacks in the constructor. A message is matched by label, text and date, and is
 * rebound only when its new flag changes. Binding fills the icon, header and text when the layout
 * has those views, and shows the badge only for new messages.
 */
package app.ui.push;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import java.util.Objects;

import app.format.ViewUtils;
import app.contacts.FlyoutCloseListener;
import notification.push.PushMessageItem;

public class MessageAdapter extends ListAdapter<PushMessageItem, MessageAdapter.MessageViewHolder> {

    public interface MessageCallback {
        void onItemClick(Object item);
    }

    public final MessageCallback listener;

    public MessageAdapter(MessageCallback listener) {
        super(new DiffUtil.ItemCallback<PushMessageItem>() {
            @Override
            public boolean areContentsTheSame(PushMessageItem oldItem, PushMessageItem newItem) {
                // Label, text and date already match here, so only the new flag can differ. For
                // example, a message marked read goes from true to false, and its badge is hidden
                // on rebind.
                return oldItem.isNew == newItem.isNew;
            }

            @Override
            public boolean areItemsTheSame(PushMessageItem oldItem, PushMessageItem newItem) {
                // Text is compared by its string form, so styled text with the same characters
                // matches. A message with null text on either side never matches and is handled as
                // removed and inserted.
                return Objects.equals(oldItem.label, newItem.label)
                    && (oldItem.text != null && newItem.text != null && Objects.equals(oldItem.text.toString(), newItem.text.toString()))
                    && Objects.equals(oldItem.date.getMillis(), newItem.date.getMillis());
            }
        });
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        final PushMessageItem item = getItem(position);

        holder.itemView.setOnClickListener(new FlyoutCloseListener(holder));

        // findViewById returns null when the inflated layout lacks an id, so these views are
        // checked before use.
        if (holder.iconView != null) {
            holder.iconView.setImageDrawable(item.icon);
        }
        if (holder.headerView != null) {
            holder.headerView.setText(item.label);
        }
        ViewUtils.setVisible(holder.badgeView, item.isNew);
        if (holder.mainView != null) {
            holder.mainView.setText(item.text);
        }
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MessageViewHolder(inflater.inflate(R.layout.haf_view_push_message, parent, false));
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView headerView;
        public final TextView badgeView;
        public final TextView mainView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(de.talnolor.common.R.id.image_push_msg_subscr_type);
            headerView = itemView.findViewById(de.talnolor.common.R.id.text_push_msg_header);
            badgeView = itemView.findViewById(de.talnolor.common.R.id.text_push_msg_badge);
            mainView = itemView.findViewById(de.talnolor.common.R.id.text_push_msg_main);
        }
    }

}
