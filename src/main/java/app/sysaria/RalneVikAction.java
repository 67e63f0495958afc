/*
 * Serves as the runnable passed to confirmation dialogs and performs one of three follow-up steps
 * on the owning controller, chosen by the action code.
 */
package app.sysaria;

import de.talnolor.data.ralnevik.RalneVikStore;

public final class RalneVikAction implements Runnable {

    public final int action;

    public final RalneVikController owner;

    public RalneVikAction(RalneVikController ralneVikController, int i) {
        this.action = i;
        this.owner = ralneVikController;
    }

    @Override
    public final void run() {

        switch (this.action) {
            case 0:
                this.owner.goBack();
                return;

            // Any code other than 0 and 1 saves under the current item name, which overwrites a
            // stored item of that name. This includes the 2 used after a name clash.
            default:

                RalneVikController giverback = this.owner;
                giverback.model.save(giverback.model.getItemName());
                giverback.iconCache.refreshShortcuts();
                giverback.goBack();
                return;

            case 1:

                RalneVikController owner = this.owner;
                // Deletes by the name the item was loaded with, not by its current, possibly
                // edited name.
                RalneVikStore.getInstance().deleteItem(owner.model.originalName);
                owner.iconCache.addRalneVik(owner.model.item);
                owner.goBack();
                return;
        }
    }
}
