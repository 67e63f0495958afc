package app.journey;

import android.view.View;

import share.SharedItemRef;

public final class SmsOptionClickListener
implements View.OnClickListener {
    public final ShareDialog menu;
    public final SharedItemRef item;

    @Override
    public final void onClick(View view) {
        // item.value is read at click time, so changes made after construction are shared.
        ShareDialog.shareOrExport(this.menu, this.item.value, SmsConnectionAction.INSTANCE, SmsShareFunction.INSTANCE);
    }

    /**
     * Both booleans are not used.
     */
    public SmsOptionClickListener(ShareDialog shareDialog, boolean bl, boolean bl2, SharedItemRef itemRef) {
        this.menu = shareDialog;
        this.item = itemRef;
    }
}
