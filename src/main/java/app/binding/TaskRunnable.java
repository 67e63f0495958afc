/*
 * Carries one of four deferred jobs, chosen by the constructor used, and performs it in run().
 * Each constructor fixes a type code and stores its inputs in the target, argument and flag
 * fields, whose meaning depends on that code. Type 0 starts a WebViewScreen page load, and type 1
 * runs a throttled push sync under a shared lock. Type 2 opens connection details, either after a
 * realtime load or at once, and type 3 shows a pause or resume progress dialog.
 */
package app.binding;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.journey3.CommonUtils;
import app.config.BaseConfig;
import app.connection.details.DetailsLoadTask;
import app.dataloader.PushSubscriptions;
import app.navigation3.NavigationManager;
import app.push3.AboCallback;
import app.push3.PushSyncManager;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.journey2.DateTime;

import de.talnolor.common.R;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class TaskRunnable implements Runnable
{
    public final Object target; // ProgressDialog | WebViewScreen | PushSyncManager | ConnectionDetailsScreen
    /**
     * A Context, AboCallback, POST body or NavigationManager, matching target by type.
     */
    public final Object argument;
    public final boolean flag;
    public final int type;

    public TaskRunnable(ProgressDialog PDialogf, Context appContext, boolean z)
    {
        this.type = 3;
        this.target = PDialogf;
        this.argument = appContext;
        this.flag = z;
    }

    public TaskRunnable(PushSyncManager time, boolean context, AboCallback reaso)
    {
        this.type = 1;
        this.target = time;
        this.flag = context;
        this.argument = reaso;
    }

    public TaskRunnable(WebViewScreen webViewScreen, String postData, boolean clearPending)
    {
        this.type = 0;
        this.target = webViewScreen;
        this.argument = postData;
        this.flag = clearPending;
    }

    public TaskRunnable(ConnectionDetailsScreen detailsScreen, boolean realtime, NavigationManager manager)
    {
        this.type = 2;
        this.target = detailsScreen;
        this.flag = realtime;
        this.argument = manager;
    }

    @Override
    public final void run()
    {
        switch(type)
        {
            case 3:
                final ProgressDialog dialog = (ProgressDialog) target;
                String message;
                // A true flag selects the pause text and false the resume text before the dialog
                // is shown.
                if(flag)
                {
                    message = ((Context) argument).getString(R.string.haf_push_ov_pausetoday);
                }
                else
                {
                    message = ((Context)argument).getString(R.string.haf_push_ov_resumetoday);
                }
                dialog.setMessage(message);
                dialog.show();
                break;
            case 2:
                final ConnectionDetailsScreen connection = (ConnectionDetailsScreen) target;
                // With realtime set, a DetailsLoadTask in mode 1 is handed to runOnLooperAsync;
                // otherwise navigation starts at once with the given manager.
                if(flag)
                {
                    PushSubscriptions.runOnLooperAsync(connection.requireContext(), new DetailsLoadTask(connection, (NavigationManager) argument, 1));
                }
                else
                {
                    connection.startNavigation((NavigationManager) argument);
                }
                break;
            case 1:
                final PushSyncManager sync = (PushSyncManager) target;
                final boolean aboitem = flag;
                final AboCallback callback = (AboCallback) argument;
                // Holding PushSyncManager.syncLock makes the due check, the busy check and the
                // sync one step against other holders of the lock.
                synchronized(PushSyncManager.syncLock)
                {
                    // A true flag skips the time check and goes straight to the busy check.
                    if(!aboitem)
                    {
                        // skip an automatic sync that follows the last one too closely
                        PrefsStorage store = (PrefsStorage) StorageFactory.createStore("pushSyncMap");
                        String lastSync = store.prefs.getString("pushSyncLastTimestamp", null);
                        // The setting is in seconds and becomes milliseconds. With the default 60
                        // the window is 60000 ms, so a sync stored 30000 ms ago is not due.
                        int aboitem2 = BaseConfig.instance.settings.getInt("PUSH_AUTO_SYNC_MIN_TIME", 60) * 1000;
                        boolean due = true;
                        try
                        {
                            // A missing timestamp makes parseLong throw NumberFormatException,
                            // which leaves due true so the sync runs.
                            long synctime = Long.parseLong(lastSync);
                            if(new DateTime().getMillis() - synctime <= aboitem2)
                            {
                                due = false;
                            }
                        }
                        catch(NumberFormatException ex) {}
                        if(!due)
                        {
                            // This break leaves the switch and releases the lock without syncing
                            // or broadcasting.
                            break;
                        }
                    }

                    if(!sync.helper.isBusy())
                    {
                        try
                        {
                            // If syncAll throws, saveSyncTimestamp and onFinished are skipped and
                            // the message goes to showError. The throttle window therefore
                            // restarts only after a successful sync.
                            callback.onStarted();
                            sync.syncAll();
                            sync.saveSyncTimestamp();
                            callback.onFinished();
                        }
                        catch(Exception ex)
                        {
                            callback.showError(ex.getMessage());
                        }
                        // Sent after success or failure, but not when the helper was busy or the
                        // sync was skipped.
                        LocalBroadcastManager.getInstance(sync.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
                    }
                }
                break;
            case 0:
                final WebViewScreen webScreen = (WebViewScreen) target;
                String post = (String) argument;
                final boolean clearHistory = flag;
                webScreen.progressBar.setProgress(0);
                webScreen.progressBar.setVisibility(View.VISIBLE);
                // A non-empty url with a POST body is posted as UTF-8 bytes, and without a body it
                // is loaded with GET. An empty or null url loads nothing, though the flag below is
                // still set.
                if(webScreen.url != null && webScreen.url.length() > 0 && post != null)
                {
                    webScreen.webView.postUrl(webScreen.url, CommonUtils.toUtf8Bytes(post));
                }
                else if(webScreen.url != null && webScreen.url.length() > 0)
                {
                    webScreen.webView.loadUrl(webScreen.url);
                }
                // WebScreenViewClient.onPageFinished reads this flag, clears the history once, and
                // resets it.
                webScreen.clearHistoryPending = clearHistory;
                break;
            default:
                break;
        }
    }
}
