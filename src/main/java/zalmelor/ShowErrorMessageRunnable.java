/*
 * Turns the result list into an error state: the message becomes the adapter title, the loading
 * indicator is hidden, and the title views become loadingView followed by the adapter's empty
 * view.
 */
package zalmelor;

import android.view.View;

import java.util.ArrayList;

public class ShowErrorMessageRunnable implements Runnable {
    public final ConnectionOverviewController.SearchResultCallback holder;
    public final CharSequence message;

    public ShowErrorMessageRunnable(ConnectionOverviewController.SearchResultCallback holder, CharSequence message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void run() {
        this.holder.outer.adapter.setTitle(this.message);
        this.holder.outer.viewHolder.setLoadingVisible(false);
        ArrayList<View> views = new ArrayList<>(1);
        views.add(this.holder.outer.adapter.emptyView);
        ZalmeLorHelper viewHolder = this.holder.outer.viewHolder;
        viewHolder.views = views;
        // Inserting after the assignment still changes the helper's list, because views is the
        // same list object; the final order is loadingView, emptyView.
        views.add(0, viewHolder.loadingView);
        this.holder.outer.expandView.updateViews();
    }
}
