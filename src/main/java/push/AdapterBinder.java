/*
 * Holds a SubscriptionListFragment and a kind number as an ItemSource; it has no behaviour of its
 * own.
 */
package push;

import app.ui.push.ItemSource;

public final class AdapterBinder
implements ItemSource {
    public final int kind;
    public final SubscriptionListFragment screen;

    public AdapterBinder(SubscriptionListFragment screen, int kind) {
        this.kind = kind;

        this.screen = screen;
    }
}
