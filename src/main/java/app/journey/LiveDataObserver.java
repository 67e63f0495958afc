/*
 * One observer class serves several LiveData streams of NewProfileFragment, and the type code
 * fixed at construction picks its behaviour. Codes 0 and 1 set or hide the option description and
 * not-saved texts. Code 2 shows a long duplicate-profile toast when the value is true, and code 3
 * navigates with the emitted trip request. Any other code treats the value as a request error and
 * shows a short toast describing it.
 */
package app.journey;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.format.ToastUtils;
import app.format.ViewUtils;
import app.format.ErrorMessages;
import app.connection.request.TripRequest;
import app.search2.NavigationTarget;
import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;

public final class LiveDataObserver implements Observer {
    public final int type;
    public final NewProfileFragment target;

    public LiveDataObserver(NewProfileFragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        // Values are cast without checks, so each instance must observe a stream whose type
        // matches its code. A mismatched pairing throws ClassCastException.
        switch (type) {
            case 0:
                CharSequence text = (CharSequence) o;
                ViewUtils.setTextOrHide(target.optionDescriptionText, text);
                return;
            case 1:
                text = (CharSequence) o;
                ViewUtils.setTextOrHide(target.notSavedText, text);
                return;
            case 2:
                Boolean showDuplicateWarning = (Boolean) o;
                int defaultValue = NewProfileFragment.DEFAULT_VALUE;
                // A null Boolean counts as false, so no toast is shown.
                if (showDuplicateWarning != null && showDuplicateWarning) {
                    ToastUtils.showToastResource(target.getContext(), R.string.haf_profiles_new_duplicate_warning, Toast.LENGTH_LONG);
                }
                return;
            case 3:
                TripRequest request = (TripRequest) o;
                defaultValue = NewProfileFragment.DEFAULT_VALUE;
                NavigationTarget.NavigationBuilder builder = new NavigationTarget.NavigationBuilder();
                builder.requestParams = request;
                builder.navigate(target.getViewNavigator(), false);
                return;
            default:
                RequestError error = (RequestError)o;
                defaultValue = NewProfileFragment.DEFAULT_VALUE;
                // A null error is ignored.
                if (error != null) {
                    ToastUtils.showShortToast(target.getContext(), ErrorMessages.describeLocation(target.getContext(), error));
                }
        }
    }
}
