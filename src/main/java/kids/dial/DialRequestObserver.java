/*
 * LiveData observer for DialRequestFragment whose kind picks the job. Kind 0 switches the loading
 * overlay and kind 1 replaces the selection adapter's items. Any other kind sets the avatar face
 * on the drag-and-drop layout.
 */
package kids.dial;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import calrotro.avatar.AvatarItem;

public final class DialRequestObserver implements Observer {
    public final int kind;
    public final kids.dial.DialRequestFragment fragment;

    public DialRequestObserver(kids.dial.DialRequestFragment dialRequestFragment, int i) {
        this.kind = i;
        this.fragment = dialRequestFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                DialRequestFragment dialRequestFragment = this.fragment;
                Boolean loading = (Boolean) obj;
                // true makes the overlay INVISIBLE; false or null makes it VISIBLE.
                dialRequestFragment.loadingOverlay.setVisibility(loading != null && loading.booleanValue() ? View.INVISIBLE : View.VISIBLE);
                return;
            case 1:
                DialRequestFragment dialRequestFragment2 = this.fragment;
                List list = (List) obj;
                DialAdapter dialAdapter = dialRequestFragment2.selectionAdapter;
                if (list == null) {
                    dialAdapter.items.clear();
                } else {
                    // The adapter keeps the delivered list itself; notifyDataSetChanged then
                    // rebinds the circle.
                    dialAdapter.items = list;
                }
                dialAdapter.notifyDataSetChanged();
                return;
            default:
                DialRequestFragment dialRequestFragment3 = this.fragment;
                AvatarItem avatarItem = (AvatarItem) obj;
                // A null avatar keeps the current face.
                if (avatarItem != null) {
                    dialRequestFragment3.dragDropLayout.setAvatarFace(avatarItem.picture);
                    return;
                }
                return;
        }
    }
}
