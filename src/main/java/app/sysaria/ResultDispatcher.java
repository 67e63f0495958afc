/*
 * Routes the results of the icon and initials screens into the edit model. Kind 0 treats a result
 * as an icon key, and any other kind treats it as initials.
 */
package app.sysaria;

import app.ralnevik.IconSelectionFragment;
import app.ralnevik.InitialsEditFragment;

public final class ResultDispatcher implements IconSelectionFragment.IconSelectionListener, InitialsEditFragment.InitialsListener {
    public final int kind;
    public final RalneVikEditModel model;

    public ResultDispatcher(RalneVikEditModel topLevelModel, int i) {
        this.kind = i;
        this.model = topLevelModel;
    }

    @Override // app.ralnevik.InitialsEditFragment.InitialsListener
    public final void onResult(String str) {
        switch (this.kind) {
            case 0:
                RalneVikEditModel topLevelModel = this.model;
                boolean hasBitmap = topLevelModel.item.getBitmap() != null;
                // hasBitmap here means keep the current name. It is true when there is a bitmap,
                // or when there is a non-empty name that differs from the current icon's text. So
                // a name equal to the old icon's text is replaced by the new icon's text, while a
                // custom name stays.
                if (!hasBitmap && topLevelModel.item.getName() != null && topLevelModel.item.getName().length() > 0 && !topLevelModel.item.getName().equals(topLevelModel.iconHelper.getText(topLevelModel.item.getIconKey()))) {
                    hasBitmap = true;
                }
                if (!hasBitmap && topLevelModel.allowsEdit()) {
                    topLevelModel.applyName(topLevelModel.iconHelper.getText(str));
                }
                topLevelModel.applyIconKey(str);
                return;
            default:
                this.model.applyInitials(str);
                return;
        }
    }
}
