/*
 * Keeps a section's stop markers on the shared progress manager in step with the section's expand
 * state: expanding inserts each stop's perl view, collapsing removes it, and progress is then
 * recalculated once.
 */
package app.ui2;

import de.talnolor.ui.view.ExpandView;

public final class ConnectionDetailsExpandListener implements ExpandView.OnExpandChangedListener {
    public final ConnectionDetailsSection section;

    @Override
    public final void onExpandStateChanged(ExpandView view, boolean expanded) {
        // Repeated events with an unchanged state, or a section built without a progress manager,
        // change nothing.
        if (expanded == this.section.expanded || this.section.mapLayer == null)
            return;

        this.section.expanded = expanded;
        for (int i = this.section.stopViews.length; --i >= 0; ) {
            if (this.section.stopViews[i] != null) {
                if (expanded) {
                    this.section.mapLayer.insertView(this.section.stopViews[i], this.section.firstStopView, this.section.index, i);
                } else {
                    if (this.section.mapLayer.views.remove(this.section.stopViews[i])) {
                        this.section.mapLayer.dirty = false;
                    }
                }
            }
        }

        this.section.mapLayer.recalculateProgress();
    }

    public ConnectionDetailsExpandListener(ConnectionDetailsSection section) {
        this.section = section;
    }
}
