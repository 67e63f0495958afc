/*
 * Adapter for a list of push region channels, with one row per key in the view model's
 * channelSelection map. Each row shows the channel name and a checkbox that is two-way bound to
 * that channel's selection LiveData. The key order is copied once in the constructor, so later
 * changes to the map's keys do not change the list.
 */
package app.ui.push;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.adapter.LayoutResAdapter;
import app.databinding.ViewBindings;

import de.talnolor.android.R;
import de.talnolor.data.PushChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import notification.push.AboViewModel;

/** Adapter für die Push-Regionen-Auswahl. */
public class RegionSettingsAdapter extends LayoutResAdapter {

    public final List<PushChannel> channels;
    public final AboViewModel regions;

    public RegionSettingsAdapter(AboViewModel regions, LifecycleOwner owner) {
        super(R.layout.haf_view_region_settings_entry);

        this.regions = regions;
        this.channels = new ArrayList<>(regions.channelSelection.keySet());
        // The owner is held weakly, so the adapter does not keep it alive; bindView throws once it
        // has been collected.
        this.lifecycleOwner =  new WeakReference<>(owner);
    }

    @Override
    public void bindView(View container, int offset) {
        PushChannel channel = channels.get(offset);

        TextView nameView = container.findViewById(R.id.text_region_channel_name);
        if (nameView != null) {
            nameView.setText(channel.getName());
        }

        CheckBox checkBox = container.findViewById(R.id.checkbox_region_channel);
        if (checkBox != null) {
            // Only channels with no types, or with the statistics-region type, can be toggled.
            // Other checkboxes stay disabled and are never bound.
            checkBox.setEnabled(channel.getTypes().isEmpty() || channel.getTypes().contains(PushChannel.ChannelType.STATISTICS_REGION));
            if (checkBox.isEnabled()) {
                LifecycleOwner owner = lifecycleOwner.get();
                if (owner == null) {
                    throw new IllegalStateException("LifecycleOwner must not be null");
                }
                ViewBindings.bindChecked(checkBox, owner, regions.channelSelection.get((channel)));
            }
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

}
