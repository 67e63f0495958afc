/*
 * Loads tariff data for one request through a TariffLoader on the shared executor and exposes it
 * as LiveData for the tariff screens. loadFilters starts a request unless one is already marked as
 * loading. On success the listener may open the first external link at once, stores the converted
 * result and the section groups, and then hands over to the base class's filter loading, which
 * ends the loading state. On an error the filters are loaded only if no earlier result exists;
 * otherwise loading ends at once. In both error cases the error text is published.
 */
package app.garteno;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.ViewNavigator;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.request.RequestError;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tariff.TariffUtil;

import app.format.ErrorMessages;
import app.journey2.LabelSource;
import app.journey2.TariffJourneyDetails;
import app.tariff.TariffListener;
import app.format.ThreadPools;
import app.tariff.TariffLoader;
import app.tariff.TariffRequestParams;

import java.util.List;
import java.util.Objects;

public final class EvvoBexViewModel extends TariffViewModelBase2 {
    public final TariffRequestParams requestParams;
    public final MutableLiveData<TariffUtil.TariffResult> tariffResult;
    public final MutableLiveData<List<LabelSource>> tariffGroups;
    public final TariffListener requestListener;
    public final boolean compact;
    public final Activity activity;

    public EvvoBexViewModel(Activity activity, ViewNavigator navigator,
                                 TariffRequestParams evvoBexRequestParams, boolean compactMode) {
        super(activity);
        this.activity = activity;
        requestParams = evvoBexRequestParams;
        compact = compactMode;

        // The listener reads tariffResult and tariffGroups only when a callback arrives, so those
        // fields can be assigned after it is built. Its callbacks use setValue, which LiveData
        // allows only on the main thread.
        requestListener = new TariffListener() {
            @Override
            public void onStart2() {
                // nothing to do
            }

            @Override
            public void onResult(RequestError error) {
                // With no earlier result, the base filter load still runs, and that load is what
                // posts isLoading false. With a result kept from an earlier load, loading simply
                // ends here.
                if (EvvoBexViewModel.this.tariffResult.getValue() == null) {
                    EvvoBexViewModel.super.loadFilters();
                } else {
                    isLoading.setValue(Boolean.FALSE);
                }
                if (error != null) {
                    errorMessage.setValue(
                            ErrorMessages.describeLocation(context, error).toString()
                    );
                }
            }

            @Override
            public void onResult(TariffJourneyDetails tariffData) {
                // open the external content directly if there is one
                if (tariffData.getOrigin() != null) {
                    final ExternalLink link = TariffLinks.buildFirstLink(context, tariffData.getOrigin(), tariffData);

                    // The mode value and the final flag both follow compactMode: 12 and false when
                    // compact, 7 and true otherwise.
                    final int mode = compactMode ? 12 : 7;
                    TariffLinks.dispatchLink(activity, link, navigator, null, mode, !compactMode);
                }

                // tariffResult must be set before the base filter load below, because that load
                // reads getTariffResult() to decide hasValidFilter.
                EvvoBexViewModel.this.tariffResult.setValue(TariffUtil.createTariffResult(context, tariffData, false, null));
                EvvoBexViewModel.this.tariffGroups.setValue(tariffData.getTariffSections());

                EvvoBexViewModel.super.loadFilters();
                // Clears any message left from an earlier failed request.
                errorMessage.setValue(null);
            }

            @Override
            public void onFinish() {
                // nothing to do
            }
        };

        tariffResult = new MutableLiveData<TariffUtil.TariffResult>();
        tariffGroups = new MutableLiveData<List<LabelSource>>();
    }

    @Override
    public LiveData<TariffUtil.TariffResult> getTariffResult() {
        return tariffResult;
    }

    @Override
    public LiveData<List<LabelSource>> getTariffGroups() {
        return tariffGroups;
    }

    @Override
    public void loadFilters() {
        // A request already marked as loading makes this call a no-op. isLoading starts without a
        // value, so the first call goes ahead. The flag is cleared only by the listener's error
        // path or by the base filter load.
        if (Objects.equals(isLoading.getValue(), Boolean.TRUE)) {
            return;
        }
        isLoading.setValue(Boolean.TRUE);

        // Each call uses a new loader, and the search runs on the shared executor.
        TariffLoader tariffLoader = new TariffLoader(context);
        tariffLoader.addListener(requestListener);
        ThreadPools.executor.execute(tariffLoader.new EvvoBexTask(requestParams));
    }
}
