package app.journey;

import android.view.View;

import kotlin.jvm.internal.Ref;

public final class SmsOptionClickListener
implements View.OnClickListener {
    public final ShareDialog menu;
    public final Ref.BooleanRef item;

    @Override
    public final void onClick(View view) {
        // item.element is read at click time, so changes made after construction are shared.
        ShareDialog.shareOrExport(this.menu, this.item.element, SmsConnectionAction.INSTANCE, SmsShareFunction.INSTANCE);
    }

    /**
     * Both booleans are not used.
     */
    public SmsOptionClickListener(ShareDialog shareDialog, boolean bl, boolean bl2, Ref.BooleanRef itemRef) {
        this.menu = shareDialog;
        this.item = itemRef;
    }
}
