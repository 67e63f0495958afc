package de.talnolor.ui.notification.viewmodel;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.push5.AboRepository;
import app.rss.ItemsReadMarker;
import app.rss.RssRepository;
import concurrency.CoroutineUtils;
import de.talnolor.data.rss.RssItem;

/**
 * Marks every push message and the RSS items listed in a GlobalMessageList as read, then tells
 * the UI, which reloads the list.
 */
class MarkAllReadTask implements Runnable {

    private final GlobalMessageList list;

    MarkAllReadTask(GlobalMessageList list) {
        this.list = list;
    }

    @Override
    public void run() {
        AboRepository.getInstance().dao.markAllAsRead();
        RssRepository rssRepository = RssRepository.instance;
        CoroutineUtils.runLocking(rssRepository.lock, new ItemsReadMarker(rssRepository, list.rssMessages.toArray(new RssItem[0])));
        LocalBroadcastManager.getInstance(list.context).sendBroadcast(
                new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }
}
