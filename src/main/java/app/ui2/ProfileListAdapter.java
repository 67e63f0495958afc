/*
 * Adapts a list of request profiles into list rows, prepending a fixed entry for choosing no
 * profile whenever at least one profile exists. Each row carries its profile, or null for the
 * leading entry, under a view tag for the click, long-click and swipe listeners to read.
 */
package app.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.ui.view.HorizontalSwipeLayout;
import de.talnolor.ui.view.OptionDescriptionView;

import java.util.Collections;
import java.util.List;

import app.config.AppConfig;
import app.format.OptionsSummary;
import app.mobility.RequestProfile;

public class ProfileListAdapter extends BaseAdapter {
    public List<RequestProfile> profiles = Collections.emptyList();
    public Context context;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public HorizontalSwipeLayout.SwipeListener swipeListener;
    public String noNameText;

    public ProfileListAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, HorizontalSwipeLayout.SwipeListener swipeListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.swipeListener = swipeListener;
        this.noNameText = context.getString(R.string.haf_option_active_profile_noname);
    }

    @Override
    public int getCount() {
        int size =  profiles.size();
        // An empty list shows no rows at all; otherwise there is one extra row. Example: 2
        // profiles give 3 rows.
        return size == 0 ? size : size + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 maps to null and row n to profile n - 1.
        return position == 0 ? null : profiles.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each call inflates a new row and a new holder; the passed view is not reused.
        view = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_profile_list_item, parent, false);

        ProfileViewHolder holder = new ProfileViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.profile_list_item_name);
        holder.descriptionView = (TextView) view.findViewById(R.id.profile_list_item_description);
        holder.swipeLayout = (HorizontalSwipeLayout) view.findViewById(R.id.profile_list_item);
        view.setTag(R.id.tag_view_holder, holder);

        RequestProfile profile = (RequestProfile) this.getItem(position);

        // The leading entry has no description, no swipe and no long click.
        if (position == 0) {
            holder.nameView.setText(R.string.haf_profiles_list_entry_none);
            holder.descriptionView.setText(null);
            holder.descriptionView.setVisibility(View.GONE);
            holder.swipeLayout.setSwipeEnabled(false);
            view.setOnLongClickListener(null);
        } else {
            // An empty or null name falls back to the configured no-name text.
            holder.nameView.setText(TextUtils.isEmpty(profile.name) ? this.noNameText : profile.name);

            OptionsSummary summary = new OptionsSummary(this.context, profile.requestParams);
            summary.isSet = true;
            summary.useDefault = true;

            holder.descriptionView.setText(OptionDescriptionView.getDescription(summary, this.context.getResources()));

            // Swipe is only enabled when the app configuration flag is set; it defaults to off.
            holder.swipeLayout.setSwipeEnabled(AppConfig.instance.getBoolean("CONN_OPTIONS_PROFILES_SWIPE_TO_DELETE", false));
            holder.swipeLayout.setOnSwipeListener(this.swipeListener);
            view.setOnLongClickListener(this.longClickListener);
        }
        // Every row, including the leading entry, gets the click listener and the profile tag.
        view.setOnClickListener(this.clickListener);
        view.setTag(R.id.tag_profile, profile);
        return view;
    }

    public static class ProfileViewHolder {
        public TextView nameView;
        public TextView descriptionView;
        public HorizontalSwipeLayout swipeLayout;
    }
}
