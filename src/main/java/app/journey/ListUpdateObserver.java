/*
 * One Observer class serves two LiveData streams of a ProfileListFragment, and the kind passed at
 * construction picks the role. Kind 0 receives a profile list, copies and sorts it into the
 * fragment's ProfileListAdapter and redraws the list. Any other kind receives a RequestError and
 * shows its location-error text as a short toast.
 */
package app.journey;

import android.content.Context;

import androidx.lifecycle.Observer;
import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.ui2.ProfileListAdapter;
import de.talnolor.data.request.RequestError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@code Observer}s serving the list adapter and error display of
 * {@code ProfileListFragment}.
 */
public final class ListUpdateObserver implements Observer {

    public final int kind;

    public final ProfileListFragment fragment;

    public ListUpdateObserver(ProfileListFragment profileListFragment, int n) {
        kind = n;
        fragment = profileListFragment;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final void onChanged(Object profiles) {
        switch (kind) {
            case 0:
                ProfileListFragment profileListFragment = fragment;
                List list = (List) profiles;
                ProfileListAdapter profileListAdapter = profileListFragment.adapter;
                List liveProfiles = list;
                // A null list is treated as empty, so the adapter is cleared instead of failing on
                // the copy.
                if (liveProfiles == null) {
                    liveProfiles = Collections.emptyList();
                }
                // The adapter gets its own ArrayList, so sorting it on the next line leaves the
                // list held by the LiveData in its original order.
                profileListAdapter.profiles =
                        new ArrayList(liveProfiles);
                // Sorting uses the elements' natural ordering, so the profile type must implement
                // Comparable.
                Collections.sort(profileListAdapter.profiles);
                profileListAdapter.notifyDataSetChanged();
                return;
            default:
                ProfileListFragment profileListFragment2 = fragment;
                RequestError loadError = (RequestError) profiles;
                // A null value means there is no error, and no toast is shown.
                if (loadError != null) {
                    Context context = profileListFragment2.context;
                    ToastUtils.showShortToast(
                            context, ErrorMessages.describeLocation(
                            context, loadError));
                }
        }
    }
}
