/*
 * Groups a Context, a Holder of settings and a NetworkDispatcher into one object whose fields are
 * final, plus a log tag derived from this class.
 */
package app.network;

import android.content.Context;

import app.common.Holder;
import app.logging.LogTags;

public class NetworkModule
{
    public static final String TAG = LogTags.tagFor(NetworkModule.class);

    public final Context context;

    public final Holder settings;

    public final NetworkDispatcher dispatcher;

    public NetworkModule(Context context, Holder settings, NetworkDispatcher dispatcher)
    {
        this.context = context;
        this.settings = settings;
        this.dispatcher = dispatcher;
    }
}
