/*
 * Stores an owner, an entry index and a type code. A click passes the index to one of the owner's
 * three IndexCallback fields: type 0 goes to via, 1 to duration and any other value to anti-via.
 * The callback is read at click time, so a callback assigned after the listener was created still
 * applies, and an unset callback makes the click do nothing.
 */
package app.options.ui;

import android.view.View;

/**
 * Forwards a click on a via, duration or anti-via entry to the matching callback of its owner.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final int type;
    public final OptionGroupBuilder owner;
    public final int index;

    public OptionClickListener(OptionGroupBuilder owner, int index, int type) {
        this.type = type;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        OptionGroupBuilder builder;
        OptionGroupBuilder.IndexCallback callback;
        int index = this.index;
        switch (type) {
            // Although listed first, default only handles codes other than 0 and 1;
            // OptionGroupBuilder passes 2 for anti-via entries.
            default:
                builder = this.owner;
                callback = builder.antiViaClickCallback;
                if (callback == null) {
                    return;
                }
                callback.onIndexSelected(index);
                return;
            case 1:
                builder = owner;
                callback = builder.durationClickCallback;
                if(callback == null) {
                    return;
                }
                callback.onIndexSelected(index);
                return;
            case 0:
                builder = this.owner;
                callback = builder.viaClickCallback;
                if (callback == null) {
                    return;
                }
                callback.onIndexSelected(index);
                return;

        }
    }
}
