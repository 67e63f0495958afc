/*
 * Wraps one PushChannel for data binding, exposing its name as a bindable property that is read
 * from the channel on each call.
 */
package de.talnolor.ui.notification.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import de.talnolor.data.PushChannel;

/**
 * One push channel in a channel list.
 */
public class PushChannelViewModel extends BaseObservable {

    /**
     * Set once in the constructor and never replaced, so the view model always shows this same
     * channel.
     */
    private final PushChannel channel;

    public PushChannelViewModel(PushChannel channel) {
        this.channel = channel;
    }

    @Bindable
    public String getName() {
        return channel.getName();
    }
}
