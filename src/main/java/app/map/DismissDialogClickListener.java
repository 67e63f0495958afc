package app.map;

import android.view.View;

import com.google.android.material.bottomsheet.a_2;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final a_2 dialog;

    public DismissDialogClickListener(a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
