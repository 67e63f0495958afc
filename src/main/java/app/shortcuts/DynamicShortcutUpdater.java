/*
 * Background job that keeps the launcher's dynamic shortcuts in line with a feature flag and the
 * stored shortcut candidates. It returns early when the context is gone, the platform is below API
 * 25, or no ShortcutManager exists. With DYNAMIC_SHORTCUTS_ENABLED set, it prunes candidate types
 * that MainConfig turns off. It then refreshes the shortcuts when something was removed or none
 * are registered yet. With the flag off, it removes all dynamic shortcuts and disables pinned ones
 * marked as dynamic.
 */
package app.shortcuts;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.PersistableBundle;

import de.talnolor.app.MainConfig;
import de.talnolor.shortcuts.ShortcutType;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import app.config.BaseConfig;
import kotlin.jvm.internal.Intrinsics;

public final class DynamicShortcutUpdater extends ShortcutSyncTask {

    public DynamicShortcutUpdater(Context context, ShortcutCandidateDao db) {
        super(context, db, null);
        Intrinsics.checkNotNullParameter(db, "db");
    }

    @Override
    public Void doInBackground(Void... voidArr) {
        Intrinsics.checkNotNullParameter(voidArr, "params");
        Context appContext = this.contextRef.get();
        if (appContext != null) {
            // ShortcutManager exists only from API 25 (N_MR1), so older devices skip all work.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return null;
            }
            ShortcutManager shortcutManager = appContext.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                if (BaseConfig.instance.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
                    boolean shortcutsMissing;
                    List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
                    // Worked case: with no dynamic shortcuts and two top candidates,
                    // shortcutsMissing becomes true. Any registered dynamic shortcut makes it
                    // false without querying the database.
                    if (!dynamicShortcuts.isEmpty()) {
                        shortcutsMissing = false;
                    } else {
                        // The cast requires the DAO passed in to be a ShortcutCandidateDao2. Its
                        // queries assert they are not on the main thread, so this method must run
                        // off it.
                        shortcutsMissing = !((ShortcutCandidateDao2) this.database).getTopCandidates().isEmpty();
                    }
                    // every enabled cleanup runs, even after an earlier one removed candidates
                    boolean candidatesRemoved = false;
                    if (!MainConfig.instance.isRalneVikEnabled()) {
                        if (((ShortcutCandidateDao2) this.database).deleteByType(ShortcutType.TAKE_ME_THERE) > 0) {
                            candidatesRemoved = true;
                        }
                    }
                    if (MainConfig.instance.isPreventStationTableCall()) {
                        if (((ShortcutCandidateDao2) this.database).deleteByType(ShortcutType.STATION_TABLE) > 0) {
                            candidatesRemoved = true;
                        }
                    }
                    if (MainConfig.instance.isPreventTripSearchCall()) {
                        if (((ShortcutCandidateDao2) this.database).deleteByType(ShortcutType.CONNECTION) > 0) {
                            candidatesRemoved = true;
                        }
                    }
                    if (candidatesRemoved || shortcutsMissing) {
                        // refreshDynamicShortcuts is called at most once, even when several
                        // deletions occurred.
                        refreshDynamicShortcuts(null);
                    }
                } else {
                    // Pinned shortcuts survive removeAllDynamicShortcuts, so the ones flagged with
                    // the dynamic extra are disabled by id instead.
                    shortcutManager.removeAllDynamicShortcuts();
                    Iterable<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                    Intrinsics.checkNotNullExpressionValue(pinnedShortcuts, "shortcutManager.pinnedShortcuts");
                    List<ShortcutInfo> arrayList = new ArrayList<>();
                    for (ShortcutInfo next : pinnedShortcuts) {
                        Intrinsics.checkNotNullExpressionValue(next, "it");
                        PersistableBundle extras = next.getExtras();
                        // A missing extras bundle or an absent key counts as not dynamic, since
                        // getBoolean then returns false.
                        boolean isDynamic = extras != null && extras.getBoolean("de.talnolor.shortcuts.type.dynamic");
                        if (isDynamic) {
                            arrayList.add(next);
                        }
                    }
                    List<String> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                    for (ShortcutInfo next2 : arrayList) {
                        Intrinsics.checkNotNullExpressionValue(next2, "it");
                        arrayList2.add(next2.getId());
                    }
                    shortcutManager.disableShortcuts(arrayList2);
                }
            }
        }
        return null;
    }
}
