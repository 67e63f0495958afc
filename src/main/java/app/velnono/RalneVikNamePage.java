/*
 * Adapts the item-name controller to the onboarding flow. When a name is already taken, it only
 * shows a toast with that name and never runs the passed confirmation action. Going back does not
 * navigate; it runs the parent page's completion callback when one is set.
 */
package app.velnono;

import android.content.Context;

import app.binding.ToolbarDialogFragment;
import app.format.ToastUtils;
import app.sysaria.KidsRalneVikController;
import app.sysaria.KidsRalneVikEditModel;
import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;

public class RalneVikNamePage extends KidsRalneVikController {
    public final RalneVikOnboardingPage parentPage;

    public RalneVikNamePage(RalneVikOnboardingPage ralneVikOnboardingPage, Context context, ViewNavigator viewNavigator, KidsRalneVikEditModel kidsRalneVikEditModel, ToolbarDialogFragment toolbarDialogFragment, String str) {
        super(context, viewNavigator, kidsRalneVikEditModel, toolbarDialogFragment, str);
        this.parentPage = ralneVikOnboardingPage;
    }

    @Override
    public void confirmNameExists(Runnable runnable) {
        Context context = this.context;
        // The runnable is ignored, so a duplicate name is only reported and never overwritten.
        ToastUtils.showShortToast(context, context.getString(R.string.haf_kids_onboarding_tmt_name_exists, this.model.getItemName()));
    }

    @Override
    public void goBack() {
        // When doneCallback is null, going back does nothing.
        Runnable runnable = this.parentPage.doneCallback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
