/*
 * Starts the train search when the search button fires, but only if a train name has been entered;
 * an empty name shows a toast and nothing more. The request runs on a new background thread. It
 * gets the form's parameters, the fragment in two roles, and a SearchResultHandler that remembers
 * whether the offline variant was chosen, so that onSearchSuccess can open the result list and
 * pick the data source.
 */
package ui.trainsearch;

import android.view.View;
import android.widget.Toast;

import app.format.ToastUtils;
import app.request.SearchRequest;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

/**
 * It starts the process of searching
 * with a filter for a specific train.
 */
public class SearchClickListener implements OnlineOfflineSearchButton.OnSearchListener {

    public final TrainSearchRequestFragment fragment;

    public SearchClickListener(TrainSearchRequestFragment ref) {
        fragment = ref;
    }

    @Override
    public void onSearch(View view, boolean offline) {
        if (fragment.searchRequest.getProductName().length() > 0) {
            SearchRequest request = new SearchRequest(fragment.requireActivity(),
                    fragment, fragment.getViewNavigator(),
                    fragment, fragment.searchRequest,
                    fragment.new SearchResultHandler(fragment.requireContext(),
                            fragment.getViewNavigator(), offline),
                    ((ScreenNavigation) fragment.getViewNavigator()).currentStack);
            new Thread(request).start();
        } else {
            ToastUtils.showToast(fragment.requireContext(),
                    fragment.getString(R.string.haf_incomplete_input),
                    Toast.LENGTH_LONG);
        }
    }
}
