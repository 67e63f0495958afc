/*
 * Strategy for filling a ShortcutInfo.Builder from a stored candidate; each call returns a boolean
 * result.
 */
package app.shortcuts;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import de.talnolor.shortcuts.ShortcutCandidate;

public interface ShortcutInfoFactory {

    public boolean fillShortcutInfo(Context context, ShortcutCandidate candidate, ShortcutInfo.Builder builder);
}
