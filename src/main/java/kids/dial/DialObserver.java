/*
 * LiveData observer for DialEditFragment whose kind picks the job. Kind 0 replaces the edit
 * adapter's items with each delivered list, and any other kind copies a delivered avatar picture
 * into the adapter. Both redraw the circle through notifyDataSetChanged.
 */
package kids.dial;

import androidx.lifecycle.Observer;

import java.util.List;

import calrotro.avatar.AvatarItem;

public final class DialObserver implements Observer {
    public final int kind;
    public final kids.dial.DialEditFragment fragment;

    public DialObserver(kids.dial.DialEditFragment dialEditFragment, int i) {
        this.kind = i;
        this.fragment = dialEditFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                DialEditFragment dialEditFragment = this.fragment;
                // Also used as a plain List; the raw Observer type gives no element check here.
                List list = (List) obj;
                DialEditAdapter editAdapter = dialEditFragment.editAdapter;
                if (list == null) {
                    editAdapter.items.clear();
                } else {
                    // The adapter keeps the delivered list itself rather than a copy of its
                    // entries.
                    editAdapter.items = list;
                }
                // Needed so the circle rebinds and DialEditAdapter.getItem moves the blank add
                // slot to the new end of the list.
                editAdapter.notifyDataSetChanged();
                return;
            default:
                DialEditFragment dialEditFragment2 = this.fragment;
                AvatarItem avatarItem = (AvatarItem) obj;
                // A null avatar keeps the previous picture and skips the redraw.
                if (avatarItem != null) {
                    DialEditAdapter editAdapter2 = dialEditFragment2.editAdapter;
                    editAdapter2.avatar = avatarItem.picture;
                    editAdapter2.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
