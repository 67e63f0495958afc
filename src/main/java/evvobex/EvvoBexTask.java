/*
 * Checks a tariff search input against a TariffFilter2 and reports the outcome to a Callback on
 * the UI thread. run reads the start, target and date LiveData values on whatever thread executes
 * it and decides whether start, target or both are missing. It then posts exactly one callback:
 * onInputIncomplete with the matching ValidationResult, or onResult with a TariffRequestParams
 * built from the input.
 */
package evvobex;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.Location;
import de.talnolor.data.request.ValidationResult;
import de.talnolor.utils.AppUtils;

import app.journey2.DateTime;
import app.request.TariffSearchInput;
import app.tariff.TariffRequestParams;

public final class EvvoBexTask implements Runnable {
    public final Callback callback;

    public final TariffSearchInput request;

    public final TariffFilter2 filter;

    public EvvoBexTask(TariffSearchInput request, TariffFilter2 filter, Callback callback) {
        this.request = request;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean targetMissing = false;
        // Start counts as missing only if its value is null and the filter neither hides the start
        // field nor sets start or noFilter. For example, filter "sHide=1" with empty start and
        // target leaves startMissing false but targetMissing true, so only INPUT_INCOMPLETE_TARGET
        // is reported.
        boolean startMissing = ((MutableLiveData) this.request.start).getValue() == null && !this.filter.sHide && !this.filter.start && !this.filter.noFilter;
        if (((MutableLiveData) this.request.target).getValue() == null && !this.filter.zHide && !this.filter.start && !this.filter.noFilter) {
            targetMissing = true;
        }
        // The combined case is tested first, so when both fields are missing one
        // INPUT_INCOMPLETE_START_TARGET is reported instead of two separate reports.
        if (startMissing && targetMissing) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    callback.onInputIncomplete(request, ValidationResult.INPUT_INCOMPLETE_START_TARGET, null);
                }
            });
        } else if (startMissing) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    callback.onInputIncomplete(request, ValidationResult.INPUT_INCOMPLETE_START, null);
                }
            });
        } else if (targetMissing) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    callback.onInputIncomplete(request, ValidationResult.INPUT_INCOMPLETE_TARGET, null);
                }
            });
        } else {
            // This branch is also reached when start or target is null but its check was turned
            // off by the filter, so TariffRequestParams may receive null locations; the values are
            // read here, before the post to the UI thread.
            TariffRequestParams tariffRequestParams = new TariffRequestParams((Location) ((MutableLiveData) this.request.start).getValue(), (Location) ((MutableLiveData) this.request.target).getValue(), (DateTime) ((MutableLiveData) this.request.date).getValue(), (String) this.request.requestContext);
            AppUtils.runOnUiThread(new Runnable() {
                                         @Override
                                         public final void run() {
                                             callback.onResult(tariffRequestParams);
                                         }
                                     }
            );
        }
    }

    /**
     * Receives the task's single result; the task invokes both methods through
     * AppUtils.runOnUiThread.
     */
    public static interface Callback {
        void onResult(TariffRequestParams tariffRequestParams);

        void onInputIncomplete(TariffSearchInput liveDataPair, ValidationResult requestInputError, Location location);
    }
}
