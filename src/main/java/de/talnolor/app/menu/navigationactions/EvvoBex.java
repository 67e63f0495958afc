package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import app.config.AppConfig;

import de.talnolor.common.R;

import evvobex.TariffFilter2;
import evvobex.EvvoBexFragment;

public final class EvvoBex extends DefaultStackNavigationAction {
    public static final EvvoBex INSTANCE = new EvvoBex();

    public EvvoBex() {
        super("evvobex", de.talnolor.common.R.string.haf_nav_title_evvobex, de.talnolor.android.R.drawable.haf_menu_tickets);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        EvvoBexFragment evvoBexFragment = new EvvoBexFragment();
        // If TARIFF_SEARCH_DEFAULT_FILTERSTRING is unset, null reaches TariffFilter2. The filter is
        // applied before the fragment is returned, so it opens already filtered.
        evvoBexFragment.applyFilter(new TariffFilter2(AppConfig.instance.settings.getString("TARIFF_SEARCH_DEFAULT_FILTERSTRING", null)));
        return evvoBexFragment;
    }

    @Override
    public boolean isSticky() {
        return true;
    }
}
