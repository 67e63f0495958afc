/*
 * Switches a departure page between its result list and its empty or error state; showMessage
 * posts it to the UI thread. Each view of the owner is checked for null first, so views that have
 * not been found yet are simply skipped.
 */
package app.home2;

import android.view.View;

public class DepartureListUpdater implements Runnable {

    public final LocationDeparturesFragment owner;
    public final boolean showResults;
    public final CharSequence message;

    public DepartureListUpdater(LocationDeparturesFragment owner, boolean showResults, CharSequence message) {
        this.owner = owner;
        this.showResults = showResults;
        this.message = message;
    }

    @Override
    public void run() {
        // The loading indicator is hidden in both branches, because either a result or a message
        // ends the loading phase.
        if (owner.loadingView != null) {
            owner.loadingView.setVisibility(View.GONE);
        }
        if (showResults) {
            if (owner.emptyContainer != null) {
                owner.emptyContainer.setVisibility(View.GONE);
            }
            if (owner.errorText != null) {
                owner.errorText.setVisibility(View.GONE);
            }
            if (owner.productList != null) {
                owner.productList.setVisibility(View.VISIBLE);
            }
        } else {
            if (owner.emptyContainer != null) {
                owner.emptyContainer.setVisibility(View.VISIBLE);
            }
            if (owner.errorText != null) {
                owner.errorText.setVisibility(View.VISIBLE);
                // Only the error branch writes message, so after switching back to results the old
                // text stays in errorText while it is hidden.
                owner.errorText.setText(message);
            }
            if (owner.productList != null) {
                owner.productList.setVisibility(View.GONE);
            }
        }
    }
}
