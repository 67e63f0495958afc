package de.talnolor.ui.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.databinding.HafViewPushMessageBinding;
import de.talnolor.ui.notification.viewmodel.Message;

import java.util.ArrayList;
import java.util.List;

import app.ui2.ListAdapterBase;

/**
 * Rows of a push message list: one haf_view_push_message row per message, in list order.
 */
public class MessageListAdapter extends ListAdapterBase {

    private final Context context;
    private final List<Message> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows with the given messages.
     */
    public void setMessages(List<Message> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // The row binding forwards a click on the row to Message.onClick.
        HafViewPushMessageBinding binding = HafViewPushMessageBinding.inflate(LayoutInflater.from(context), parent, false);
        binding.setPushMessage(messages.get(position));
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
