/*
 * Pairs the context that builds the delete dialog with the adapter whose list and context the
 * deletion uses.
 */
package notification.push;

import android.content.Context;

import app.ui.push.ChannelAdapter;

public class ChannelDeleteParams {
    public final Context context;
    public final ChannelAdapter adapter;

    public ChannelDeleteParams(Context context, ChannelAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }
}
