package zalmelor;

import android.view.View;

public class ExpandFourthClickListener implements View.OnClickListener {
    public final ZalmeLorHelper.ExpandListener listener;
    public ExpandFourthClickListener(ZalmeLorHelper outer, ZalmeLorHelper.ExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The stored listener must be a ScrollButtonsListener, otherwise this cast fails at click
        // time.
        ConnectionOverviewController.ScrollButtonsListener handler = (ConnectionOverviewController.ScrollButtonsListener) this.listener;
        // The scroll buttons are hidden before the fourth expansion step starts.
        ConnectionOverviewController.setScrollButtonsVisible(handler.outer, false);
        handler.outer.searchController.onCancel();
    }
}
