package ui.trainsearch;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stores the typed train name in the search request.
 */
public class SearchTextWatcher implements TextWatcher {

    public final TrainSearchRequestFragment fragment;

    public SearchTextWatcher(TrainSearchRequestFragment ref) {
        fragment = ref;
    }

    /**
     * Each change stores the full current text, so the request always holds what is typed,
     * including an empty string after clearing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.searchRequest.title = s.toString();
    }

    /**
     * Not implemented since we only need to know about changes to the start text.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Not implemented since we only need to know about changes to the start text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
