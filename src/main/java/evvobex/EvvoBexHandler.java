/*
 * Turns the outcome of an EvvoBexTask into UI. An incomplete-input result becomes a long toast,
 * and a complete result opens a TariffListFragment through the ViewNavigator. The context and
 * dialog fragment are held as weak references, so a task that finishes after the screen is gone
 * shows nothing rather than keeping them alive. showOnly and forceSearch only change how the
 * opened tariff list behaves.
 */
package evvobex;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import app.binding.ToolbarDialogFragment;
import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.request.TariffSearchInput;
import app.tariff.TariffRequestParams;
import app.garteno.TariffListFragment;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import de.talnolor.data.request.ValidationResult;

public class EvvoBexHandler implements EvvoBexTask.Callback {

    public final WeakReference<Context> contextRef;
    public final WeakReference<ToolbarDialogFragment> fragmentRef;
    public final ViewNavigator appContext;
    public final boolean showOnly;
    /**
     * Not final, unlike showOnly, so it can be changed after construction; it is read only when
     * onResult runs.
     */
    public boolean forceSearch;

    public EvvoBexHandler(Context context, ViewNavigator appContext, boolean showOnly,
                               ToolbarDialogFragment fragment) {
        this(context, appContext, showOnly, fragment, false);
    }

    public EvvoBexHandler(Context context, ViewNavigator appContext, boolean showOnly,
                               ToolbarDialogFragment fragment, boolean forceSearch) {
        contextRef = new WeakReference<>(context);
        this.showOnly = showOnly;
        fragmentRef = new WeakReference<>(fragment);
        this.appContext = appContext;
        this.forceSearch = forceSearch;
    }

    @Override
    public void onInputIncomplete(TariffSearchInput request, ValidationResult error,
                                  Location incompleteStation) {
        Context context = contextRef.get();
        // Returning early when the context was collected or the fragment is hidden drops the
        // validation message; it is not queued for later.
        if (context == null) {
            return;
        }
        Fragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isVisible()) {
            return;
        }

        // ErrorMessages turns the ValidationResult (start, target or both missing) into the text
        // shown in the toast.
        String message = ErrorMessages.getValidationMessage(context, error, null);
        ToastUtils.showToast(context, message, Toast.LENGTH_LONG);
    }

    @Override
    public void onResult(TariffRequestParams params) {
        TariffListFragment tariffFragment = new TariffListFragment(params);

        // Either flag marks the tariff selection as changed, lets back close the activity and, below,
        // selects state 12 instead of 7.
        if (showOnly || forceSearch) {
            tariffFragment.tariffSelectionChanged = true;
            tariffFragment.enableCloseOnBack();
        }

        // This path reads neither weak reference; navigation goes through the strongly held
        // appContext.
        appContext.showViewWithState(tariffFragment, null,
                showOnly || forceSearch ? 12 : 7);
    }

}
