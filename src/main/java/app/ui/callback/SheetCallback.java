/*
 * A sheet that can be shown, toggled and checked for availability.
 */
package app.ui.callback;

import android.content.Context;

public interface SheetCallback
{
    void show(Context context, boolean affectProfile);

    void setEnabled(boolean enabled);

    boolean isAvailable();
}
