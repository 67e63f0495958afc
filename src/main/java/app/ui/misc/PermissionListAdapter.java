/*
 * A RecyclerView adapter that turns groups of Android permission names into permission rows. The
 * constructor maps each group to at most one PermissionItem and reads its current grant state
 * once. Each row is drawn by a ShowPermissionButton. On bind, the row observes its item's state
 * LiveData through the supplied lifecycle owner, and clicks go to a ViewActionListener built with
 * this adapter and the item.
 */
package app.ui.misc;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;
import de.talnolor.ui.view.ShowPermissionButton;
import de.talnolor.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.contacts.ViewActionListener;
import app.location.screen.BindingObserver;

public class PermissionListAdapter extends RecyclerView.Adapter {
    /**
     * Ensures at most one storage row across all groups. Only the first group that contains a read
     * or write storage permission gets one.
     */
    public boolean storageAdded = false;
    public Context context;
    public List<PermissionItem> items;
    public final LifecycleOwner lifecycleOwner;

    public PermissionListAdapter.PermissionAdapterListener listener;

    /**
     * At least one group must yield an item, because the constructor flags the list's last
     * element. With no recognized groups, that lookup reads index -1 and throws.
     */
    public PermissionListAdapter(List<String[]> permissionsList, Context ctx, LifecycleOwner lco) {
        final Context context = ctx;
        this.context = context;

        List<PermissionItem> itemList = new ArrayList<>();

        // Example: the groups [READ_CONTACTS], [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE] and
        // [READ_EXTERNAL_STORAGE] produce a contacts row, one storage row, and nothing for the
        // third group.
        for (String[] permissions : permissionsList) {
            PermissionItem item = null;

            // The first recognized permission in a group decides the row, and break stops the
            // scan. A storage permission seen after storageAdded is already true does not match,
            // so the scan moves on to the next permission in that group.
            for (String perm : permissions) {
                if (Manifest.permission.READ_CONTACTS.equals(perm)) {
                    item = new PermissionItem(
                            this.context.getString(R.string.haf_settings_permissions_name_contacts),
                            this.context.getDrawable(de.talnolor.android.R.drawable.haf_ic_contacts),
                            this.context.getString(R.string.haf_settings_permissions_contacts_descr),
                            "permission-contacts"
                    );
                    break;
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(perm)) {
                    // From Android Q onward, location can be granted in the background as well.
                    // Those devices get "always" and "never" texts, while older ones get "on" and
                    // "off". The foreground text is the same on both.
                    boolean supportsBackgroundPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                    item = new PermissionItem(
                            this.context.getString(R.string.haf_settings_permissions_name_location),
                            this.context.getDrawable(de.talnolor.android.R.drawable.haf_ic_location),
                            this.context.getString(R.string.haf_settings_permissions_location_descr),
                            "permission-location",
                            supportsBackgroundPermission ? R.string.haf_settings_permissions_always : R.string.haf_settings_permissions_on,
                            R.string.haf_settings_permissions_foreground,
                            supportsBackgroundPermission ? R.string.haf_settings_permissions_never : R.string.haf_settings_permissions_off
                    );
                    break;
                } else if ((Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm) ||
                        Manifest.permission.READ_EXTERNAL_STORAGE.equals(perm)) &&
                        !storageAdded) {
                    storageAdded = true;
                    item = new PermissionItem(
                            this.context.getString(R.string.haf_settings_permissions_name_storage),
                            this.context.getDrawable(de.talnolor.android.R.drawable.haf_ic_storage),
                            this.context.getString(R.string.haf_settings_permissions_storage_descr),
                            "permission-storage"
                    );
                    break;
                } else if (Manifest.permission.CAMERA.equals(perm)) {
                    item = new PermissionItem(
                            this.context.getString(R.string.haf_settings_permissions_name_camera),
                            this.context.getDrawable(de.talnolor.android.R.drawable.haf_ic_camera),
                            this.context.getString(R.string.haf_settings_permissions_camera_descr),
                            "permission-camera"
                    );
                    break;
                } else if (Manifest.permission.READ_PHONE_STATE.equals(perm)) {
                    item = new PermissionItem(
                            this.context.getString(R.string.haf_settings_permissions_name_phone_state),
                            this.context.getDrawable(de.talnolor.android.R.drawable.haf_ic_phone),
                            this.context.getString(R.string.haf_settings_permissions_phone_state_descr),
                            "permission-phonestate"
                    );
                    break;
                } else if (Manifest.permission.READ_CALENDAR.equals(perm)) {
                    item = new PermissionItem(
                            this.context.getString(R.string.haf_settings_permissions_name_calendar),
                            this.context.getDrawable(de.talnolor.android.R.drawable.haf_ic_calendar),
                            this.context.getString(R.string.haf_settings_permissions_calendar_descr),
                            "permission-calendar"
                    );
                    break;
                }
            }

            // Groups with no recognized permission are dropped. For kept rows, the state is
            // computed from the whole group rather than from the single permission that matched.
            if (item != null) {
                item.permissions = permissions;
                PermissionUtils.PermissionState state = PermissionUtils.getPermissionState(this.context, permissions);
                item.state.setValue(state);
                itemList.add(item);
            }
        }

        // the last item shows no divider
        (itemList.get(itemList.size() - 1)).last = true;

        this.items = itemList;
        this.lifecycleOwner = lco;
    }

    public interface PermissionAdapterListener {
    }

    /**
     * Remembers the observer it attached and the LiveData that observer is on, so that rebinding a
     * recycled holder can detach it again.
     */
    public static class PermissionViewHolder extends RecyclerView.ViewHolder {
        private BindingObserver observer;
        private MutableLiveData<PermissionUtils.PermissionState> observedState;

        public PermissionViewHolder(ShowPermissionButton view) {
            super(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Rows are built in code rather than inflated from a layout. They fill the parent's width
        // and wrap their own height.
        ShowPermissionButton spb = new ShowPermissionButton(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spb.setLayoutParams(params);
        return new PermissionViewHolder(spb);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PermissionViewHolder vh = (PermissionViewHolder) holder;
        PermissionItem item = items.get(i);
        LifecycleOwner lco = this.lifecycleOwner;

        ShowPermissionButton spb = (ShowPermissionButton) vh.itemView;
        Objects.requireNonNull(spb);
        spb.setIcon(item.icon);
        spb.setTitle(item.title);
        spb.setDescription(item.description);
        MutableLiveData<PermissionUtils.PermissionState> liveState = item.state;
        // A recycled holder still observes the previous item's state. That observer is removed
        // first, so the row does not react to another item's changes.
        if (vh.observer != null) {
            vh.observedState.removeObserver(vh.observer);
        }
        BindingObserver obs = new BindingObserver(spb, item);
        // The observation is tied to the adapter's lifecycle owner, so it also stops when that
        // owner is destroyed.
        liveState.observe(lco, obs);
        vh.observer = obs;
        vh.observedState = liveState;
        // Only the row flagged as last hides its divider.
        spb.setDividerVisible(!item.last);

        // A fresh listener is attached on every bind, so a click always refers to the item
        // currently shown in this row.
        vh.itemView.setOnClickListener(new ViewActionListener(this, item));
    }
}
