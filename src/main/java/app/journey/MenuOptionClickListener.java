package app.journey;

import android.view.View;

import kotlin.jvm.internal.Ref;

public final class MenuOptionClickListener
implements View.OnClickListener {
    public final ShareDialog menu;
    public final Ref.BooleanRef item;

    @Override
    public final void onClick(View view) {
        // item.element is read at click time, so changes made after construction are shared.
        ShareDialog.shareOrExport(this.menu, this.item.element, CalendarConnectionAction.INSTANCE, CalendarLocationAction.INSTANCE);
    }

    /**
     * The boolean is not used.
     */
    public MenuOptionClickListener(ShareDialog shareDialog, boolean bl, Ref.BooleanRef itemRef) {
        this.menu = shareDialog;
        this.item = itemRef;
    }
}
