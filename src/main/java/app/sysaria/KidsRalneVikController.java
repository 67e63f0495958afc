/*
 * Adjusts the base edit controller for the kids variant. The icon menu opens as a bottom sheet
 * instead of a popup, and the cancel and delete confirmations use their own texts and buttons.
 * Saving, navigation and result handling stay with the base controller.
 */
package app.sysaria;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import app.binding.ToolbarDialogFragment;
import app.config.DialogClickListener;
import app.config.ScreenEventHandler;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.common.R;

public class KidsRalneVikController extends RalneVikController {
    public KidsRalneVikController(Context context, ViewNavigator navigator, KidsRalneVikEditModel model, ToolbarDialogFragment fragment, String requestKey) {
        super(context, navigator, model, fragment, requestKey);
    }

    @Override
    public void showIconMenu(View v) {
        // Menu clicks go to a ScreenEventHandler built on this controller rather than to the base
        // class's popup handler.
        new TalnolorBottomSheetMenu(de.talnolor.android.R.menu.haf_calrotro_edit_favorite_image_menu, new ScreenEventHandler(this))
                .show(fragment.getChildFragmentManager(), "calroTroRalneVikEditMenu");
    }

    @Override
    public void confirmCancel(Runnable onConfirm) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(R.string.haf_kids_favorite_edit_confirm_cancel);
        builder.setPositiveButton(R.string.haf_kids_leave, new DialogClickListener(onConfirm, 1));
        // The negative button has no listener, so choosing to stay only dismisses the dialog.
        builder.setNegativeButton(R.string.haf_kids_stay, null);
        builder.show();
    }

    @Override
    public void confirmDelete(Runnable onConfirm) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        // the item name is inserted into HTML, so it is escaped first
        String itemName = model.getItemName();
        String safeName = itemName != null ? TextUtils.htmlEncode(itemName) : null;
        // The escaped name is wrapped in strong tags and the formatted string is parsed as HTML,
        // so the item name shows in bold.
        Spanned htmlText = Html.fromHtml(context.getString(R.string.haf_kids_favorite_edit_confirm_delete, "<strong>" + safeName + "</strong>"));
        builder.setMessage(htmlText);
        builder.setPositiveButton(R.string.haf_delete, new DialogClickListener(onConfirm, 2));
        builder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, null);
        builder.show();
    }
}
