package de.talnolor.notification.messaging;

/**
 * Told once when the handling of a received push message has ended.
 */
public interface PushMessageProcessingListener {

    void onSuccess();

    void onError();
}
