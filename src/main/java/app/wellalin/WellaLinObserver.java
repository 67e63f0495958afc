/*
 * Observes the view model's LiveData and pushes each new value into the fragment's views, with
 * actionId selecting the value and the target. Id 0 ignores the emitted string and schedules the
 * options to expand. Ids 1 and 2 set the description and summary texts, and id 3 updates the
 * options button. Any other id toggles the back-press callback. Null Booleans count as false.
 */
package app.wellalin;

import android.os.Handler;

import androidx.lifecycle.Observer;

import de.talnolor.common.R;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

import app.config.AppConfig;

public final class WellaLinObserver implements Observer {

    public final int actionId;

    public final WellaLinFragment fragment;

    public WellaLinObserver(WellaLinFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.actionId) {
            case 0:
                WellaLinFragment wellaLinFragment = this.fragment;
                String str = (String) obj;
                Objects.requireNonNull(wellaLinFragment);
                // Posts action 4 of WellaLinRunnable, which sets optionsExpanded to true. With
                // the experimental flag the post waits 500 ms; otherwise it runs on the next pass
                // of the current thread's queue.
                new Handler().postDelayed(new WellaLinRunnable(wellaLinFragment, 4), AppUtils.isTablet ? 500L : 0L);
                return;
            case 1:
                WellaLinFragment wellaLinFragment2 = this.fragment;
                String descriptionText = (String) obj;
                wellaLinFragment2.optionDescriptionView.setDescriptionText(descriptionText);
                return;
            case 2:
                WellaLinFragment wellaLinFragment3 = this.fragment;
                String summaryText = (String) obj;
                wellaLinFragment3.optionsComplexButton.setSummaryText(summaryText);
                return;
            case 3:
                WellaLinFragment wellaLinFragment4 = this.fragment;
                Boolean bool = (Boolean) obj;
                Objects.requireNonNull(wellaLinFragment4);
                // A null emission is treated as false.
                boolean booleanValue = bool != null && bool.booleanValue();
                wellaLinFragment4.optionsButton.setActivated(booleanValue);
                // The content description follows the activated state, so accessibility services
                // announce whether extended options are set.
                wellaLinFragment4.optionsButton.setContentDescription(booleanValue ? wellaLinFragment4.getString(R.string.haf_descr_options_extended_search_options_checked) : wellaLinFragment4.getString(R.string.haf_descr_options_extended_search_options));
                OptionDescriptionView optionDescriptionView = wellaLinFragment4.optionDescriptionView;
                if (optionDescriptionView != null) {
                    // Swipe-to-delete needs both active options and the config flag. The view may
                    // be null, so it is checked first.
                    optionDescriptionView.setSwipeEnabled(booleanValue && AppConfig.instance.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false));
                }
                return;
            default:
                WellaLinFragment wellaLinFragment5 = this.fragment;
                Boolean bool2 = (Boolean) obj;
                // Enables the back-press callback only for a true value. Null or false disables
                // it.
                wellaLinFragment5.backPressCallback.setEnabled(bool2 != null && bool2.booleanValue());
                return;
        }
    }
}
