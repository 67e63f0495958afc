/*
 * Click listener that posts an event on the view model's setLiveMapFilter live data, but only when
 * it was constructed with enabled set to true. Otherwise every click is ignored.
 */
package app.map;

import android.view.View;

import app.map.util.LiveDataEventsKt;

import de.talnolor.map.screen.MapScreen;

public final class ConditionalClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final MapScreen screen;

    public ConditionalClickListener(MapScreen screen, boolean z) {
        this.screen = screen;
        this.enabled = z;
    }

    @Override
    public final void onClick(View view) {
        if (this.enabled) {
            LiveDataEventsKt.postEventNow(this.screen.getViewModel().setLiveMapFilter);
        }
    }
}
