/*
 * Tab configuration strategy, shared as a single stateless instance, that leaves every tab without
 * text or icon.
 */
package app.home.screen;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class PagerTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public static final PagerTabConfigurator instance = new PagerTabConfigurator();

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int index) {
    }
}
