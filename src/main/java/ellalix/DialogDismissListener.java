/*
 * Closes the given dialog when the review view reports state 8 and ignores every other state.
 */
package ellalix;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import de.talnolor.reviews.view.EllaLixView;

public class DialogDismissListener implements EllaLixView.StateChangedListener {

    @NonNull
    public final AlertDialog dialog;

    public DialogDismissListener(@NonNull AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(int state) {
        // 8: review view finished
        if(state == 8) {
            dialog.dismiss();
        }
    }
}
