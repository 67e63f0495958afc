/*
 * Shows or hides the home screen's edit hint on the fragment's editDescription view, posted to the
 * UI thread from refreshLocation. The hint is hidden when editing is off in the config or no
 * module is invisible; otherwise it shows a plural string holding the invisible-module count.
 */
package app.home2;

import android.content.res.Resources;
import android.view.View;

import de.talnolor.common.R;

import java.util.ArrayList;

import app.config.AppConfig;

public class EditDescriptionUpdater implements Runnable
{
    public final HomeScreenFragment fragment;

    public EditDescriptionUpdater(HomeScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The view is looked up at the end of onCreateView, so it is null until then.
        if (fragment.editDescription == null) {
            return;
        }

        if (!AppConfig.instance.isHomeScreenEditable() ||
                ((ArrayList) fragment.moduleStore.getInvisibleModules()).isEmpty()) {
            fragment.editDescription.setVisibility(View.GONE);
        } else {
            int invisibleModulesCount = ((ArrayList) fragment.moduleStore.getInvisibleModules()).size();
            Resources resources = fragment.requireContext().getResources();
            fragment.editDescription.setText(resources.getQuantityString(R.plurals.haf_action_edit_home_screen_description, invisibleModulesCount, Integer.valueOf(invisibleModulesCount)));
            fragment.editDescription.setVisibility(View.VISIBLE);
        }
    }
}
