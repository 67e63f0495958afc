package de.talnolor.ui.notification.viewmodel;

/**
 * Actions on an entry of a push channel list.
 */
public interface PushChannelActions {

    void deleteChannel(PushChannelViewModel channel);
}
