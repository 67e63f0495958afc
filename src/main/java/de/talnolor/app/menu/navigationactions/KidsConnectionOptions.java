/*
 * Entry tagged "calrotro_conn_options" that pushes a ViaOptionsFragment on the bottom stack. The
 * fragment is given the shared ConnectionRequestStore.instance, the same store ConnectionSearch
 * resets, so both work on one request object.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.connection.details.ViaOptionsFragment;

import app.connection.request.ConnectionRequestStore;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import androidx.fragment.app.FragmentActivity;

public final class KidsConnectionOptions extends DefaultStackNavigationAction {
    public static final KidsConnectionOptions INSTANCE = new KidsConnectionOptions();

    public KidsConnectionOptions() {
        super("calrotro_conn_options", R.string.haf_nav_title_calrotro_favorites, de.talnolor.android.R.drawable.haf_menu_favorites);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return new ViaOptionsFragment(ConnectionRequestStore.instance, null);
    }
}
