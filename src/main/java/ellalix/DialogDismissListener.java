package ellalix;

import androidx.annotation.NonNull;
import androidx.appcompat.app.b_2;

import de.talnolor.reviews.view.EllaLixView;

/**
 * Any state other than 8 leaves the dialog open.
 */
public class DialogDismissListener implements EllaLixView.StateChangedListener {

    @NonNull
    public final b_2 dialog;

    public DialogDismissListener(@NonNull b_2 dialog) {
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
