package app.journey;

import android.view.View;

import kotlin.jvm.internal.Ref;

public final class MailOptionClickListener
implements View.OnClickListener {
    public final ShareDialog menu;
    public final Ref.BooleanRef item;

    @Override
    public final void onClick(View view) {
        // item.element is read at click time, so changes made after construction are shared.
        ShareDialog.shareOrExport(this.menu, this.item.element, MailConnectionAction.INSTANCE, MailLocationAction.INSTANCE);
    }

    /**
     * The boolean is not used.
     */
    public MailOptionClickListener(ShareDialog shareDialog, boolean bl, Ref.BooleanRef itemRef) {
        this.menu = shareDialog;
        this.item = itemRef;
    }
}
