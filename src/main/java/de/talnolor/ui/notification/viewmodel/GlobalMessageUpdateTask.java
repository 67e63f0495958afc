package de.talnolor.ui.notification.viewmodel;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the push and RSS messages of a GlobalMessageList off the main thread and puts them into
 * its adapter.
 */
class GlobalMessageUpdateTask implements Runnable {

    private final GlobalMessageList list;

    GlobalMessageUpdateTask(GlobalMessageList list) {
        this.list = list;
    }

    @Override
    public void run() {
        try {
            List<Message> messages = new ArrayList<>();
            list.addNotificationMessages(messages);
            list.addRssMessages(messages);
            // Uses Message's order: unread first, then newest first.
            Collections.sort(messages);
            synchronized (list.messageAdapter) {
                list.messageAdapter.setMessages(messages);
                list.messageAdapter.notifyChanged();
            }
        } finally {
            // The refresh indicator is a view, so it is stopped on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> list.listener.setRefreshing(false));
            list.updating.set(false);
        }
    }
}
