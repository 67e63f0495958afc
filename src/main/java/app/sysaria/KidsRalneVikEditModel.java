/*
 * Extends the edit model so that an item without a resolvable icon gets the first icon id that no
 * stored item uses yet.
 */
package app.sysaria;

import android.app.Application;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import java.util.ArrayList;
import java.util.Arrays;

public class KidsRalneVikEditModel extends RalneVikEditModel {
    public KidsRalneVikEditModel(Application context) {
        super(context);
    }

    @Override
    public void load(String itemName, String itemIcon) {
        super.load(itemName, itemIcon);
        if (iconHelper.getIcon(item) == null) {
            // choose an icon not used by existing ralnevik items
            RalneVikStore store = RalneVikStore.getInstance();
            ArrayList<String> unusedIcons = new ArrayList<>(Arrays.asList(iconHelper.iconIds));
            for (int i = 0; i < store.getItemCount(); i++) {
                RalneVikItem otherItem = store.getItem(i);
                if (otherItem != null && otherItem.getIconKey() != null) {
                    // Each stored key removes one matching id. For example, ids [a, b, c] with
                    // stored keys a and c leave [b], so b is applied.
                    unusedIcons.remove(otherItem.getIconKey());
                }
            }
            // When every id is taken, the item keeps no icon.
            if (!unusedIcons.isEmpty()) {
                applyIconKey(unusedIcons.get(0));
            }
        }
    }
}
