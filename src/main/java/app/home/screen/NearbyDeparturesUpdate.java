/*
 * Applies one display state to the nearby-departures module when run. The state comes from the
 * constructor flags: progress, filter bar, error or placeholder, and the error text. The pager is
 * always made visible, and the departures adapter is refreshed at the end so the pages redraw with
 * the new state.
 */
package app.home.screen;

import android.view.View;

import app.format.ViewUtils;
import de.talnolor.common.R;
import de.talnolor.home.view.HomeModuleNearbyDeparturesView;
import de.talnolor.utils.AppUtils;

public class NearbyDeparturesUpdate implements Runnable {

    public final HomeModuleNearbyDeparturesView view;
    public final boolean showProgress;
    public final boolean showPlaceholder;
    public final boolean showError;
    public final CharSequence errorText;

    public NearbyDeparturesUpdate(HomeModuleNearbyDeparturesView v, boolean progress, boolean placeholder, boolean error, CharSequence text) {
        view = v;
        showProgress = progress;
        showPlaceholder = placeholder;
        showError = error;
        errorText = text;
    }

    @Override
    public void run() {
        if (showProgress) {
            // Progress is shown by looking the indicator up in the root view, but it is hidden
            // through the view's own hideProgress.
            ViewUtils.setVisible(view.rootView.findViewById(R.id.home_module_progress), true);
        } else {
            view.hideProgress();
        }

        // The filter bar appears only when both this update's placeholder flag and the static
        // SHOW_FILTER switch are true; otherwise it is hidden.
        if (showPlaceholder && HomeModuleNearbyDeparturesView.SHOW_FILTER) {
            if (view.filterBar != null) {
                view.filterBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.filterBar != null) {
                view.filterBar.setVisibility(View.GONE);
            }
        }

        if (showError) {
            if (view.errorText != null) {
                view.errorText.setVisibility(View.GONE);
            }

            view.setPlaceholderVisible(true);
        } else {
            if (view.errorText != null) {
                view.errorText.setVisibility(View.VISIBLE);
                view.errorText.setText(errorText);
            }

            view.setPlaceholderVisible(false);
        }

        // The pager is shown whatever the flags are.
        view.setPagerVisible(true);

        if (AppUtils.isRtl(view.getContext())) {
            // For right-to-left layouts the pager jumps to the last page, for example page 4 of 5
            // items. The count is read before notifyDataSetChanged runs.
            view.pager.setCurrentItem(view.departuresLoader.getItemCount() - 1);
        }

        view.departuresLoader.notifyDataSetChanged();
    }
}
