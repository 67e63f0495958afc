package app.journey;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SettingsLayoutManager extends LinearLayoutManager {

    /**
     * Neither the fragment nor the context is kept; the context and fixed values are passed on.
     */
    public SettingsLayoutManager(SettingsFragment fragment, Context context) {
        super(context, 1, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
