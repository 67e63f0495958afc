/*
 * Routes clicks on the kids edit screen to the fragment's current presenter. Action 0 chooses a
 * location. 1 deletes, but only when an original name exists. Any other value saves.
 */
package app.ralnevik;

import android.view.View;

import app.sysaria.KidsRalneVikController;
import app.sysaria.RalneVikAction;

public final class KidsEditClickListener implements View.OnClickListener {
    public final CalroTroRalneVikItemEditFragment fragment;
    public final int action;

    public KidsEditClickListener(CalroTroRalneVikItemEditFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                fragment.presenter.chooseLocation();
                break;
            case 1:
                KidsRalneVikController presenter = fragment.presenter;
                if (presenter.model.originalName != null) {
                    presenter.confirmDelete(new RalneVikAction(presenter, 1));
                }
                break;
            default:
                fragment.presenter.trySaveItem();
        }
    }
}
