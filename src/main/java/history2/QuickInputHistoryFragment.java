/*
 * Builds a tabbed history panel whose tabs come from an ordered list of tags. The list is the
 * fragment arguments' TABS string array when present, otherwise the STANDALONE_HISTORY_TABS config
 * value. Each recognised tag adds one target to a shared list through HistoryTabHelper, and the
 * helper then wires that list into the inflated view's tab host. Tags that match no case are
 * skipped.
 */
package history2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.selection.FavoriteConnectionClickListener;
import app.selection.LocationInfoClickHandler;
import app.selection.LocationMenuClickHandler;
import app.ui.picker.LocationTarget;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.ui.view.HistoryTabHelper;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class QuickInputHistoryFragment extends ToolbarDialogFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.haf_view_quick_input_panel, viewGroup, false);
        Bundle arguments = getArguments();
        String[] stringArray;
        // The arguments array is used only when both the bundle and the TABS key exist. For
        // example, arguments that carry only TMT_ALLOWED still fall back to the config value.
        if (arguments == null || (stringArray = arguments.getStringArray("de.talnolor.ui.history.screen.TABS")) == null) {
            stringArray = AppConfig.instance.getStringArray("STANDALONE_HISTORY_TABS", "");
        }
        Intrinsics.checkNotNullExpressionValue(stringArray, "arguments?.getStringArra\u2026DALONE_HISTORY_TABS\", \"\")");
        HistoryTabHelper historyTabHelper = new HistoryTabHelper(this);
        Bundle arguments2 = getArguments();
        // Defaults to false when there are no arguments; the flag is only passed to the connection
        // tab.
        boolean tmtAllowed = arguments2 != null ? arguments2.getBoolean("de.talnolor.ui.history.screen.TMT_ALLOWED", false) : false;
        FragmentActivity baseActivity = requireActivity();
        ViewNavigator viewNavigator = getViewNavigator();
        ArrayList<LocationTarget> arrayList = new ArrayList<>();
        // Tag order sets tab order, and a repeated tag calls the helper again.
        for (String itemTag : stringArray) {
            // A null entry throws NullPointerException here.
            switch (Objects.requireNonNull(itemTag)) {
                case "LOCATION": {
                    boolean showLocationMenu = AppConfig.instance.getBoolean("HISTORY_SHOW_LOCATION_MENU", false);
                    // HISTORY_SHOW_LOCATION_MENU picks the click handler. The menu handler needs
                    // the activity, navigator and fragment; the info handler needs only the
                    // navigator.
                    historyTabHelper.addLocationTab(arrayList, showLocationMenu ? new LocationMenuClickHandler(baseActivity, viewNavigator, this) : new LocationInfoClickHandler(viewNavigator), false, null);
                    break;
                }
                case "CONNECTION":
                    historyTabHelper.addConnectionTab(arrayList, viewNavigator, false, tmtAllowed);
                    break;
                case "STATIONTABLE":
                    HistoryTabHelper.addStationTable(arrayList, new FavoriteConnectionClickListener(baseActivity, viewNavigator, this));
                    break;
                case "STORED_CONNECTION":
                    historyTabHelper.addStoredConnectionTab(arrayList, viewNavigator);
                    break;
            }
        }
        // Runs after the loop so the helper receives the finished target list in one call.
        historyTabHelper.setup(inflate, de.talnolor.common.R.id.tabhost_history, arrayList);
        return inflate;
    }
}
