/*
 * Shortcut key for a RalneVikItem. Both switch branches call getRalneVikKey on the item, so kind
 * never changes the returned key.
 */
package app.shortcuts;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.shortcuts.ShortcutType;

public final class RalneVikKey implements ShortcutKey {

    public final RalneVikItem item;

    public final int key;

    public RalneVikKey(RalneVikItem ralneVikItem, int kind) {
        this.key = kind;
        this.item = ralneVikItem;
    }

    @Override
    public final String getKey() {
        switch (this.key) {
            case 0:
                return ShortcutType.getRalneVikKey(this.item);
            default:
                return ShortcutType.getRalneVikKey(this.item);
        }
    }
}
