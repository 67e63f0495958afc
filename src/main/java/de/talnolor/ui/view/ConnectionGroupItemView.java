/*
 * Shows one connection selection group as an icon, a group name, the shortest duration and the
 * fewest transfers found in a ConnectionList. After inflation, onFinishInflate finds the child
 * views and renders once with no list. setSelectionGroup only stores the group, so a later
 * setConnectionHolder call refreshes the display. The content description combines the name, a
 * styled duration and the 1-based position from setSelectedItemPosition. Attributes decide whether
 * duration and changes are shown; hiding both enables a compact mode that also hides a text block
 * and a spacer.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.utils.GraphicUtils;

import app.journey2.ConnectionList;

import app.format.TransitTextFormat;
import app.format.ViewUtils;

import app.journey3.HciUtils;

/**
 * This class can be used to display a connection selection group
 *
 */
public class ConnectionGroupItemView extends LinearLayout
{
    public SelectionGroupConfiguration selectionGroup;
    public ImageView iconView;
    public TextView durationView;
    public TextView changesView;
    public TextView nameView;
    public int selectedPosition;
    public int groupSize;
    /**
     * Styled shortest duration, used only in the content description. It keeps its previous value
     * when a later list has no connections.
     */
    public String durationText = "";
    /**
     * Shown instead of a duration when there is no group or no connection. This field and the next
     * stay empty until setEmptyTexts is called.
     */
    public String emptyDurationText = "";
    public String emptyChangesText = "";
    public boolean showDuration;
    public boolean showChanges;
    public boolean compactMode;
    public Context context;

    public ConnectionGroupItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ConnectionGroupItemView, 0, 0);
        try
        {
            // attribute indices: 1 = show duration, 0 = show changes
            showDuration = a.getBoolean(1, getContext().getResources().getBoolean(R.bool.haf_connection_group_show_duration));
            showChanges = a.getBoolean(0, getContext().getResources().getBoolean(R.bool.haf_connection_group_show_changes));
            compactMode = !showChanges && !showDuration;
        }
        finally
        {
            a.recycle();
        }
        // The constructor's context is kept for the string lookups in updateViews,
        // buildContentDescription and getGroupName.
        this.context = context;
        // A background set in XML wins; only a view without one gets the toggle drawable.
        if (getBackground() == null)
        {
            setBackgroundResource(R.drawable.haf_button_complex_toggle);
        }
    }

    public final void updateViews(ConnectionList cl)
    {
        Drawable icon = null;
        if (selectionGroup != null && selectionGroup.getIcon() != null)
        {
            // The group's icon key becomes a drawable name looked up by name at runtime; for
            // example, key "fast" becomes haf_button_group_fast. An unknown name is logged and
            // shows a broken-file drawable instead.
            String iconName = "haf_button_group_" + selectionGroup.getIcon();
            int resId = getContext().getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
            if (resId == 0)
            {
                Log.i("ConnGroupItemView", "Could not find connection group icon '" + iconName + "'");
                icon = getContext().getDrawable(de.talnolor.common.R.drawable.haf_file_broken);
            }
            else
            {
                icon = getContext().getDrawable(resId);
            }
        }
        icon = GraphicUtils.applyTintOptionally(icon, true);
        if (iconView != null)
        {
            iconView.setImageDrawable(icon);
        }

        String duration = emptyDurationText;
        if (selectionGroup != null)
        {
            // Integer.MAX_VALUE means no value: with no list or an empty list it stays unchanged
            // and the empty text is kept. For example, durations of 3600, 2700 and 5400 seconds
            // give 2700.
            int min = Integer.MAX_VALUE;
            if (cl != null)
            {
                for (int i = 0; i < cl.getSize(); i++)
                {
                    min = Math.min(cl.getConnectionAt(i).getDuration(), min);
                }
            }
            if (min != Integer.MAX_VALUE)
            {
                duration = TransitTextFormat.formatDurationSeconds(getContext(), min);
            }
            // A separately styled form of the same minimum is kept for the content description.
            if (min != Integer.MAX_VALUE)
            {
                this.durationText = TransitTextFormat.formatDurationSecondsStyled(getContext(), min, 3);
            }
        }
        ViewUtils.setTextVisible(durationView, duration, showDuration);

        String changes = emptyChangesText;
        if (selectionGroup != null)
        {
            int minTransfers = Integer.MAX_VALUE;
            if (cl != null)
            {
                for (int i = 0; i < cl.getSize(); i++)
                {
                    // Transfers are minimised separately from duration, so the two shown values
                    // may come from different connections. For example, the fastest with 2 changes
                    // and a slower one with 0 changes shows 0.
                    minTransfers = Math.min(cl.getConnectionAt(i).getTransferTime(), minTransfers);
                }
            }
            if (minTransfers != Integer.MAX_VALUE)
            {
                changes = context.getResources().getString(R.string.haf_changes_short, String.valueOf(minTransfers));
            }
        }
        ViewUtils.setTextVisible(changesView, changes, showChanges);

        if (nameView != null)
        {
            String name = getGroupName();
            // A group without a name shows two dashes.
            nameView.setText(name == null ? "--" : name);
        }

        // Compact mode hides the text block and the spacer.
        ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.text_conngroupitem), !compactMode);
        ViewUtils.setVisible(findViewById(de.talnolor.R.id.spacer), !compactMode);

        setContentDescription(buildContentDescription());
    }

    public final CharSequence buildContentDescription()
    {
        // Without a group name there is no description at all, even when position and duration are
        // known.
        String name = getGroupName();
        if (name == null)
            return null;
        return context.getString(de.talnolor.common.R.string.haf_descr_conn_cluster, name, durationText, selectedPosition, groupSize);
    }

    /**
     * Fetches the group name, whether it is taken from the resources or from string data.
     *
     * @return The group name or {@code null} if the selection group is not set
     */
    public final String getGroupName()
    {
        if (selectionGroup == null)
            return null;
        // An explicit name string wins over the resource id. The id lookup is given null as its
        // fallback default.
        return selectionGroup.getName() != null ?
                selectionGroup.getName() :
                HciUtils.getResourceStringOrDefault(context, selectionGroup.getNameId(), null);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // In the layout editor, no child lookups or rendering happen.
        if (isInEditMode())
        {
            return;
        }
        this.iconView = findViewById(de.talnolor.common.R.id.image_conngroupitem_icon);
        this.durationView = findViewById(de.talnolor.common.R.id.text_conngroupitem_duration);
        this.changesView = findViewById(de.talnolor.common.R.id.text_conngroupitem_changes);
        this.nameView = findViewById(de.talnolor.common.R.id.text_conngroupitem_name);
        // The first render has no list, so duration and changes show their empty texts.
        updateViews(null);
    }

    public void setConnectionHolder(ConnectionList cl)
    {
        updateViews(cl);
    }

    /**
     * Only stores the texts; they appear on the next updateViews call.
     */
    public void setEmptyTexts(String emptyDurationText, String emptyChangesText)
    {
        this.emptyDurationText = emptyDurationText;
        this.emptyChangesText = emptyChangesText;
    }

    public void setSelectedItemPosition(int selectedPosition, int groupSize)
    {
        // Converts the 0-based position to 1-based for the description; for example, index 0 in a
        // group of 5 reads as 1 of 5.
        this.selectedPosition = selectedPosition + 1;
        this.groupSize = groupSize;
        setContentDescription(buildContentDescription());
    }

    public void setSelectionGroup(SelectionGroupConfiguration selectionGroup)
    {
        // Does not refresh the views; call setConnectionHolder afterwards to show the new group.
        this.selectionGroup = selectionGroup;
    }
}
