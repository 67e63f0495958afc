package ellalix;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

import app.config.ScreenEventHandler;

public class ReviewDismissListener implements DialogInterface.OnDismissListener {

    @Nullable
    public final EllaLixManager.DismissCallback callback;

    public ReviewDismissListener(@Nullable EllaLixManager.DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A non-null callback must be a ScreenEventHandler whose target is a EllaLixManager,
        // or these casts throw.
        if(callback != null) {
            ((EllaLixManager) ((ScreenEventHandler) callback).target).recordPrompt();
        }
    }
}
