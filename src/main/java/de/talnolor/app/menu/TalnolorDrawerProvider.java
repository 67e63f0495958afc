/*
 * Supplies the side drawer's content view: a RecyclerView of menu entries behind a header, plus
 * three banner placeholders filled through TrmServiceHolder.service. prepareMenu builds the shared
 * DrawerEntryHolder entry list once, and entry edits wait in the inherited PendingChangeQueue
 * until applyPendingChanges. A click hides the menu through the MenuActionDelegate, then either
 * fires the entry's PendingIntent or navigates by tag through a MainNavigationHandler. While the
 * view is attached, two receivers keep it current. One reruns the push status queries on a
 * background pool and applies the result on the UI thread; the other applies selection changes
 * broadcast by onItemSelected.
 */
package de.talnolor.app.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.window.layout.WindowMetricsCalculator;

import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.common.R;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.utils.AppUtils;

import java.util.Collections;
import java.util.List;

import app.format.ThreadPools;

import app.push5.AboRepository;
import push.PushAboDao_Impl;

import app.adapter.HeaderViewAdapter;

import app.rss.RssDaoImpl;
import app.rss.RssRepository;

import app.trm.TrmServiceHolder;

/**
 * NavigationMenu implementation shown in a side drawer.
 */
public class TalnolorDrawerProvider extends TalnolorMenuProvider implements TalnolorDrawerAdapter.OnEntryClickListener {

    /**
     * Holds the entries and the active tag. The provider is passed to it as the click listener.
     */
    private final TalnolorDrawerAdapter drawerAdapter;
    /**
     * The inflated drawer root, cached and returned again while the same Activity asks for it.
     */
    private View content;
    /**
     * Replaced on every getNavigationMenu call; onEntryClicked uses it to hide the drawer.
     */
    private MenuActionDelegate menuDelegate;
    /**
     * The top slot sits in the list header; the bottom and loyalty slots sit in the root layout.
     */
    private ViewGroup trmTopPlaceholder;
    private ViewGroup trmBottomPlaceholder;
    private ViewGroup trmLoyaltyPlaceholder;

    public TalnolorDrawerProvider() {
        drawerAdapter = new TalnolorDrawerAdapter(this);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getNavigationMenu(Activity context, MenuActionDelegate delegate) {
        menuDelegate = delegate;
        // Reuse with the same Activity only refreshes the banners. A different Activity gets a new
        // handler, layout, header and listeners.
        if (content != null && content.getContext() == context) {
            showTrmBanners(context);
            return content;
        }
        // The handler is bound to this Activity because startStack launches from it.
        navigationDelegate = new MainNavigationHandler(context);
        prepareMenu(context);
        content = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_nav_drawer_layout, null);
        RecyclerView tabListView = content.findViewById(de.talnolor.android.R.id.drawer_list);
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter<>(drawerAdapter);
        View header = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_drawer_head, tabListView, false);
        if (!headerViewAdapter.headerViews.contains(header)) {
            headerViewAdapter.headerViews.add(header);
        }
        tabListView.setAdapter(headerViewAdapter);
        trmTopPlaceholder = header.findViewById(R.id.trm_nav_banner_placeholder_top);
        trmBottomPlaceholder = content.findViewById(R.id.trm_nav_banner_placeholder_bottom);
        trmLoyaltyPlaceholder = content.findViewById(R.id.trm_nav_banner_placeholder_loyalty);

        // Both receivers are tied to the attach and detach of the new content view, so each
        // inflated view registers and unregisters its own pair.
        registerForPushUpdates();
        registerForSelectedItemUpdates();

        showTrmBanners(context);
        return content;
    }

    private void showTrmBanners(Activity context) {
        TrmServiceHolder.service.addBanner(context, trmTopPlaceholder, TrmBannerPosition.NAVIGATION_DRAWER_TOP, TrmLocationType.NONE, null);
        TrmServiceHolder.service.addBanner(context, trmBottomPlaceholder, TrmBannerPosition.NAVIGATION_DRAWER_BOTTOM, TrmLocationType.NONE, null);
        TrmServiceHolder.service.addLoyaltyBanner(context, trmLoyaltyPlaceholder);
    }

    @Override
    public int getDrawerWidth(Context context) {
        int incrementSize = context.getResources().getDimensionPixelSize(R.dimen.haf_android_default_increment);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        int windowWidth = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics((android.app.Activity) context).getBounds().width();
        TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarSize = (int) attributes.getDimension(0, 0.0F);
        attributes.recycle();
        TypedValue multiplierValue = new TypedValue();
        context.getResources().getValue(R.dimen.haf_android_drawer_defincr_multiplier, multiplierValue, true);
        float drawerIncrementMultiplier = multiplierValue.getFloat();
        // the drawer leaves at least one action bar height of the window uncovered
        return Math.min(windowWidth - actionBarSize, (int) (incrementSize * drawerIncrementMultiplier));
    }

    @Override
    public View getContentView() {
        return content;
    }

    @Override
    public void updateSelectedItem(String tag) {
        // Stored in the base class as well, so prepareMenu can reapply it and click handling can
        // compare against it.
        activeTag = tag;
        drawerAdapter.setActiveItemTag(tag);
    }

    @Override
    public void prepareMenu(Context context) {
        // The config entries are merged only once. SideDrawerBuilder entries are combined with
        // those already held, sorted by their natural order, and the flag then stops the merge
        // from repeating.
        if (!DrawerEntryHolder.getInstance().hasConfigEntries()) {
            List<NavigationMenuEntry> entries = SideDrawerBuilder.getEntries(context);
            entries.addAll(DrawerEntryHolder.getInstance().getEntries());
            Collections.sort(entries);
            DrawerEntryHolder.getInstance().setEntries(entries);
            DrawerEntryHolder.getInstance().setHasConfigEntries(true);
        }
        // The adapter gets the stored active tag again, so a freshly built menu shows the current
        // selection.
        drawerAdapter.setActiveItemTag(activeTag);
    }

    @Override
    public void applyPendingChanges() {
        List<NavigationMenuEntry> entries = drawerAdapter.getEntries();
        // Queued additions and removals are applied to the adapter's list, which is then handed
        // back to refresh the view.
        navigationMenuUpdater.applyPendingChanges(entries);
        drawerAdapter.setEntries(entries);
    }

    public void removeAllEntries() {
        List<NavigationMenuEntry> entries = drawerAdapter.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            // Each entry only gets a queued removal; the list is unchanged until
            // applyPendingChanges runs.
            removeEntry(entries.get(i));
        }
    }

    @Override
    public void onEntryClicked(Context context, ClickableMenuEntry entry) {
        // The drawer is hidden before the action starts, whichever branch follows.
        menuDelegate.hideMenu();

        // start action (pending intent or navigation by tag)
        if (entry.getOnClickIntent() != null) {
            if (entry instanceof NavigationMenuEntry) {
                // For intent entries, the selection is announced by broadcast because the intent,
                // not the handler, performs the navigation.
                onItemSelected(context, ((NavigationMenuEntry) entry).getTag());
            }
            handleClickWithPendingIntent(entry.getOnClickIntent());
        } else {
            if (entry instanceof NavigationMenuEntry) {
                handleClickByTag(context, ((NavigationMenuEntry) entry).getTag());
            }
        }

        // The banners are refreshed only when the tag differs from the active one and an Activity
        // is available to host them.
        if (entry instanceof NavigationMenuEntry && ((NavigationMenuEntry) entry).getTag() != null &&
                !((NavigationMenuEntry) entry).getTag().equals(activeTag) && context instanceof Activity) {
            Activity activity = (Activity) context;
            showTrmBanners(activity);
            TrmServiceHolder.hideTrmContainers(activity);
        }
    }

    private void handleClickByTag(Context context, String tag) {
        // A click on the already active entry, or on one without a tag, does nothing.
        if (tag == null || tag.equals(activeTag)) {
            return;
        }
        if (navigationDelegate != null) {
            // The result is ignored; MainNavigationHandler starts the activity itself.
            navigationDelegate.performNavigation(context, tag);
        }
    }

    private void handleClickWithPendingIntent(PendingIntent intent) {
        try {
            // A canceled intent is dropped silently, leaving the drawer closed with no navigation.
            intent.send();
        } catch (PendingIntent.CanceledException ignored) {
        }
    }

    /**
     * This must run on the UI thread because it changes the adapter; queryPushStatus posts it
     * there. Both updaters change the same list before it is set back.
     */
    public final void applyPushStatus(boolean hasPushMessages, boolean hasNonReadPushMessages) {
        List<NavigationMenuEntry> entries = drawerAdapter.getEntries();
        PushEntryUpdater.getBadgeUpdater().updateEntries(hasPushMessages, hasNonReadPushMessages, entries);
        PushEntryUpdater.getHighlightUpdater().updateEntries(hasPushMessages, hasNonReadPushMessages, entries);
        drawerAdapter.setEntries(entries);
    }

    private void queryPushStatus() {
        PushAboDao_Impl unreadPushDao = (PushAboDao_Impl) AboRepository.getInstance().dao;
        RoomSQLiteQuery unreadPushQuery = RoomSQLiteQuery.acquire(
                "SELECT EXISTS (SELECT id FROM push_event WHERE timestamp IS null OR timestamp < received LIMIT 1)", 0);
        unreadPushDao.database.assertNotSuspendingTransaction();
        Cursor unreadPushCursor = DBUtil.query(unreadPushDao.database, unreadPushQuery, false, null);
        boolean hasUnreadPushEvents;
        try {
            hasUnreadPushEvents = unreadPushCursor.moveToFirst() && unreadPushCursor.getInt(0) != 0;
        } finally {
            unreadPushCursor.close();
            unreadPushQuery.release();
        }

        boolean hasNonAcknowledgedPushMessages;
        // The event table is queried only when no unread push event exists; otherwise the flag is
        // true without a second query.
        if (!hasUnreadPushEvents) {
            RssDaoImpl rssDao = (RssDaoImpl) RssRepository.getInstance().dao;
            RoomSQLiteQuery unreadEventQuery = RoomSQLiteQuery.acquire(
                    "SELECT EXISTS(SELECT * FROM event WHERE visitDate IS NULL LIMIT 1)", 0);
            rssDao.db.assertNotSuspendingTransaction();
            Cursor unreadEventCursor = DBUtil.query(rssDao.db, unreadEventQuery, false, null);
            try {
                // A missing row and a 0 result both count as false. Each cursor is closed and each
                // query released in finally, even when reading fails.
                hasNonAcknowledgedPushMessages = unreadEventCursor.moveToFirst() && unreadEventCursor.getInt(0) != 0;
            } finally {
                unreadEventCursor.close();
                unreadEventQuery.release();
            }
        } else {
            hasNonAcknowledgedPushMessages = true;
        }

        PushAboDao_Impl pushDao = (PushAboDao_Impl) AboRepository.getInstance().dao;
        // Checks only whether any push event exists; it drives the first argument of
        // applyPushStatus.
        RoomSQLiteQuery anyPushQuery = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT id FROM push_event LIMIT 1)", 0);
        pushDao.database.assertNotSuspendingTransaction();
        Cursor anyPushCursor = DBUtil.query(pushDao.database, anyPushQuery, false, null);
        boolean hasPushMessages;
        try {
            hasPushMessages = anyPushCursor.moveToFirst() && anyPushCursor.getInt(0) != 0;
        } finally {
            anyPushCursor.close();
            anyPushQuery.release();
        }
        AppUtils.runOnUiThread(() -> applyPushStatus(hasPushMessages, hasNonAcknowledgedPushMessages));
    }

    public final void updatePushMessageStatus(Context context) {
        Runnable queryRunnable = () -> queryPushStatus();
        // The blocking Room queries run on the network task pool, off the main thread.
        ThreadPools.networkTasks.execute(queryRunnable);
    }

    private void registerForPushUpdates() {
        if (content != null)
            content.addOnAttachStateChangeListener(new PushStatusReceiver());
    }

    private void registerForSelectedItemUpdates() {
        if (content != null)
            content.addOnAttachStateChangeListener(new NavigationMenuBroadcastReceiver());
    }

    public class PushStatusReceiver extends BroadcastReceiver implements View.OnAttachStateChangeListener {

        /**
         * The drawer whose push badges this receiver keeps up to date.
         */
        public final TalnolorDrawerProvider provider = TalnolorDrawerProvider.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            // update on the main thread
            new Handler(Looper.getMainLooper()).post(() -> updatePushMessageStatus(context));
        }

        /**
         * Each attach refreshes the status at once, then listens for UPDATE_UI broadcasts until
         * the view detaches again.
         */
        @Override
        public void onViewAttachedToWindow(View v) {
            updatePushMessageStatus(v.getContext());
            LocalBroadcastManager.getInstance(v.getContext()).registerReceiver(this, new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            LocalBroadcastManager.getInstance(v.getContext()).unregisterReceiver(this);
        }
    }

    /**
     * Parcelable implementation below
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static Parcelable.Creator<TalnolorDrawerProvider> CREATOR = new Parcelable.Creator<TalnolorDrawerProvider>() {
        @Override
        public TalnolorDrawerProvider createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public TalnolorDrawerProvider[] newArray(int size) {
            return new TalnolorDrawerProvider[size];
        }
    };
}
