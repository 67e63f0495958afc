package app.journey;

import android.view.View;

import share.SharedItemRef;

public final class MenuOptionClickListener
implements View.OnClickListener {
    public final ShareDialog menu;
    public final SharedItemRef item;

    @Override
    public final void onClick(View view) {
        // item.value is read at click time, so changes made after construction are shared.
        ShareDialog.shareOrExport(this.menu, this.item.value, CalendarConnectionAction.INSTANCE, CalendarLocationAction.INSTANCE);
    }

    /**
     * The boolean is not used.
     */
    public MenuOptionClickListener(ShareDialog shareDialog, boolean bl, SharedItemRef itemRef) {
        this.menu = shareDialog;
        this.item = itemRef;
    }
}
