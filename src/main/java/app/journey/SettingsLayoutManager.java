package app.journey;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SettingsLayoutManager extends LinearLayoutManager {

    /**
     * Neither the fragment nor the context is kept. Only fixed constructor values are passed on.
     */
    public SettingsLayoutManager(SettingsFragment fragment, Context context) {
        super(1, false);
    }

    @Override
    public boolean A() {
        return false;
    }
}
