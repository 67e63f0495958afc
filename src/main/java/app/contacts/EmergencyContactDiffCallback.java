/*
 * Tells DiffUtil how two emergency contact lists differ. Items match by uid and count as unchanged
 * when name, phone number and bitmap storage id all agree.
 */
package app.contacts;

import androidx.recyclerview.widget.DiffUtil;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.List;

public class EmergencyContactDiffCallback extends DiffUtil.Callback {
    public List<EmergencyContact> oldList, newList;

    public EmergencyContactDiffCallback(List<EmergencyContact> oldList, List<EmergencyContact> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for an item from it.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        EmergencyContact oldItem = oldList.get(oldItemPosition);
        EmergencyContact newItem = newList.get(newItemPosition);
        return oldItem.getUid() == newItem.getUid();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        EmergencyContact oldItem = oldList.get(oldItemPosition);
        EmergencyContact newItem = newList.get(newItemPosition);

        // The name and phone number of both items must be non-null, because contentEquals is
        // called on the old values and given the new ones.
        return oldItem.getName().contentEquals(newItem.getName())
                && oldItem.getPhoneNumber().contentEquals(newItem.getPhoneNumber())
                && oldItem.getBitmapStorageId() == newItem.getBitmapStorageId();
    }
}
