/*
 * Builds the logs tab: a list backed by LogListAdapter, tied to the view lifecycle owner, and a
 * switch bound to the logging_enabled preference. Each view is skipped if the layout lacks it, so
 * either may be omitted.
 */
package app.debug.log;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

public final class LogsTabFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.haf_tab_logs, container, false);
        final var logsView = (RecyclerView)root.findViewById(de.talnolor.common.R.id.list_logs);
        if (logsView != null) {
            final Context context = this.requireContext();
            final LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
            final var adapter = new LogListAdapter(context, viewLifecycleOwner);
            logsView.setAdapter(adapter);
        }
        final var loggingSwitch = (Switch)root.findViewById(de.talnolor.common.R.id.check_logs);
        if (loggingSwitch != null) {
            final var preferences = PreferenceManager.getDefaultSharedPreferences(this.requireContext());
            // The stored state, false when never set, is applied before the listener is attached,
            // so this initial setChecked causes no preference write.
            loggingSwitch.setChecked(preferences.getBoolean("logging_enabled", false));
            loggingSwitch.setOnCheckedChangeListener(new LoggingSwitchListener(preferences));
        }
        return root;
    }
}
