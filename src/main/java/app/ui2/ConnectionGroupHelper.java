/*
 * Splits the configured connection-group selections between a fixed grid of toggles and an
 * overflow list, sized from resource limits on columns and rows, and lazily supplies one
 * RecyclerView adapter for each part. Both adapters extend BaseGroupAdapter. It maps a row to a
 * selection index by adding its offset, finds the group whose selection mask holds that
 * selection's bit, and binds it with loading state and connection lists collected from request
 * callbacks. The selected group id lives in AppPreferences.sortCacheKey, which the constructor
 * restores from persisted settings or clears, and which binding reads to mark the selected row.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.ui.view.ConnectionGroupItemView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.connection.details.DetailsListHolder;
import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestListener;
import app.contacts.FlyoutCloseListener;
import app.contacts.ViewActionListener;
import app.format.ViewUtils;
import app.journey2.ConnectionList;
import app.velnono.ActionTask;

/**
 * Helper class to manage the connection group toggle and overflow lists.
 */
public class ConnectionGroupHelper {
    public final Context context;
    public final AppPreferences appState;

    /**
     * Number of selections moved to the overflow list; zero when everything fits the grid.
     */
    public final int hiddenCount;
    /**
     * Number of selections shown as toggles, not counting the expand button cell; also the
     * overflow adapter's offset.
     */
    public final int visibleCount;
    /**
     * Grid column count, never more than the number of selections.
     */
    public final int columns;

    public ToggleGroupAdapter toggleAdapter;
    public OverflowGroupAdapter overflowAdapter;

    /**
     * Returns the position in the selections list of the first selection whose bit index is set in
     * the group's mask, or -1 if none is. Example: mask 6 (bits 1 and 2) with selection bit
     * indices 0, 2, 1 fails at position 0 and returns 1.
     */
    public static int getSelectionIndex(ConnectionGroupConfiguration configuration) {
        int bitMask = configuration.getSelectionMask();
        List<SelectionGroupConfiguration> selections = MainConfig.instance.getConnectionGroups().getSelections();

        for (int i = 0; i < selections.size(); ++i) {
            SelectionGroupConfiguration selection = selections.get(i);
            int index = selection.getBitIndex();

            if ((bitMask >> index & 1) == 1) {
                return i;
            }
        }
        return -1;
    }

    public static ConnectionGroupConfiguration findGroupById(String id) {
        List<ConnectionGroupConfiguration> groups = MainConfig.instance.getConnectionGroups().getGroups();
        ConnectionGroupConfiguration groupConfiguration = null;

        // The update clause resets the result to null after each non-matching entry, so a missing
        // id or an empty list returns null, while a break on a match skips that reset. The id must
        // be non-null, since equals is called on it.
        for(Iterator iterator = groups.iterator(); iterator.hasNext(); groupConfiguration = null) {
            groupConfiguration = (ConnectionGroupConfiguration)iterator.next();
            if (id.equals(groupConfiguration.getId())) {
                break;
            }
        }
        return groupConfiguration;
    }

    public ToggleGroupAdapter getToggleAdapter() {
        // Created on first use and cached; the expand button is only added when some selections
        // overflow.
        if (this.toggleAdapter == null) {
            this.toggleAdapter = new ToggleGroupAdapter(this.context, visibleCount, this.hiddenCount > 0);
        }
        return this.toggleAdapter;
    }

    public OverflowGroupAdapter getOverflowAdapter() {
        // Stays null when nothing overflows, so callers must handle a null adapter.
        if (this.overflowAdapter == null && this.hiddenCount > 0) {
            this.overflowAdapter = new OverflowGroupAdapter(this.context, this.visibleCount,this.hiddenCount);
        }
        return this.overflowAdapter;
    }

    public ConnectionGroupHelper(Context context) {
        this.context = context;
        this.appState = AppPreferences.getInstance();
        // Writes the shared preferences singleton, so every adapter later reads the restored or
        // cleared selection from sortCacheKey.
        if (this.appState.connectionGroupsPersistSelectedGroup) {
            AppPreferences appPreferences = this.appState;
            appPreferences.sortCacheKey = appPreferences.appSettingsStore.getString("selectedGroupId");
        }
        else {
            this.appState.sortCacheKey = null;
        }

        int selectionCount = MainConfig.instance.getConnectionGroups().getSelections().size();
        int maxVisible = context.getResources().getInteger(R.integer.haf_connection_toggle_max_column_count);
        int maxRows = context.getResources().getInteger(R.integer.haf_connection_toggle_max_row_count);
        int maxCount = maxVisible * maxRows;

        this.columns = Math.min(selectionCount, maxVisible);

        // When selections exceed the grid, one cell is kept for the expand button. Example: 3
        // columns and 2 rows hold 6 cells, so 8 selections give 5 toggles and 3 overflow items at
        // indices 5 to 7. A row limit of zero or less disables overflow.
        if (maxRows > 0 && selectionCount > maxCount) {
            this.visibleCount = maxCount - 1;
            this.hiddenCount = selectionCount - this.visibleCount;
        }
        else {
            this.visibleCount = selectionCount;
            this.hiddenCount = 0;
        }
    }

    /**
     * Shows count consecutive selections starting at offset; row position p maps to selection
     * index offset + p, and selection index s back to row s - offset.
     */
    public static abstract class BaseGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final Context context;
        public GroupSelectionListener groupListener;
        public final int offset;
        public final int count;
        public AppPreferences appState;
        /**
         * Keyed by group id; filled by the request listener registered in selectGroup and read
         * during binding.
         */
        public Map<String, ConnectionList> connectionHolders;
        /**
         * Per group id, whether the row shows placeholder texts; a missing entry counts as false.
         */
        public Map<String, Boolean> groupEnabled;

        public BaseGroupAdapter(Context context, int offset, int count) {
            this.connectionHolders = new HashMap();
            this.groupEnabled = new HashMap();
            this.context = context;
            this.count = count;
            this.offset = offset;
            this.appState = AppPreferences.getInstance();
        }

        /**
         * Groups whose selection index lies outside this adapter are ignored. Otherwise a listener
         * is added to the controller that marks the row disabled when a request starts and enables
         * it again on a result or when an action starts. It also stores the delivered connection
         * list and refreshes the row each time. The ActionTask is then posted to the main thread.
         */
        public void selectGroup(final ConnectionGroupConfiguration configuration, RequestController controller) {
            final int selectionIndex = getSelectionIndex(configuration);
            if (!this.isInRange(selectionIndex)) {
                return;
            }

            controller.addListener(new EmptyRequestListener() {
                @Override
                public void onStart2() {
                    BaseGroupAdapter.this.groupEnabled.put(configuration.getId(), false);
                    BaseGroupAdapter.this.notifyItemChanged(selectionIndex - offset);
                }

                @Override
                public void onResult(RequestError result) {
                    BaseGroupAdapter.this.groupEnabled.put(configuration.getId(), true);
                    BaseGroupAdapter.this.notifyItemChanged(selectionIndex - offset);
                }

                @Override
                public void onActionStarted(RequestListener.RequestAction action, ConnectionList connectionList) {
                    BaseGroupAdapter.this.connectionHolders.put(configuration.getId(), connectionList);
                    BaseGroupAdapter.this.groupEnabled.put(configuration.getId(), true);
                    BaseGroupAdapter.this.notifyItemChanged(selectionIndex - offset);
                }
            });

            (new Handler(Looper.getMainLooper())).post(new ActionTask(this));
        }

        public boolean isInRange(int listIndex) {
            // Half-open range [offset, offset + count); a -1 from the lookups falls outside it
            // whenever offset is not negative.
            return listIndex >= this.offset && listIndex < this.offset + this.count;
        }

        public final void refreshGroup(String groupId) {
            int selectionIndex = -1;

            // A null or unknown id, or a group outside this adapter, leaves the list untouched.
            ConnectionGroupConfiguration configuration = groupId != null ? findGroupById(groupId) : null;
            if (configuration != null) {
                selectionIndex = getSelectionIndex(configuration);
            }
            if (this.isInRange(selectionIndex)) {
                this.notifyItemChanged(selectionIndex - this.offset);
            }

        }

        @Override
        public int getItemCount() {
            return this.count;
        }

        @Override
        public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, int listIndex) {
            int groupIndex;
            ConnectionGroupConfiguration configuration;
            GroupViewHolder groupViewHolder;

            if (holder.getItemViewType() != 1) {
                return;
            }

            groupIndex = this.offset + listIndex;
            ConnectionGroupConfigurations configurations = MainConfig.instance.getConnectionGroups();
            configuration = null;

            if (groupIndex >= 0 && groupIndex < configurations.getSelections().size()) {
                int mask;
                // Finds the first group whose mask contains this selection's single bit, the
                // reverse of getSelectionIndex; if the index is out of range or no group matches,
                // the row is left unbound.
                mask = 1 << configurations.getSelections().get(groupIndex).getBitIndex();

                for (Iterator<ConnectionGroupConfiguration> iter = configurations.getGroups().iterator(); iter.hasNext();) {
                    ConnectionGroupConfiguration test = iter.next();

                    if ((test.getSelectionMask() & mask) == mask) {
                        configuration = test;
                        break;
                    }
                }

            }
            if (configuration == null) {
                return;
            }

            groupViewHolder = (GroupViewHolder)holder;
            groupViewHolder.groupView.setOnClickListener(new ViewActionListener(this, configuration));
            groupViewHolder.groupView.setSelectionGroup(MainConfig.instance.getConnectionGroups().getSelections().get(groupIndex));
            // Placeholder texts appear only once a request has enabled the group; before any
            // request, or while one runs, the empty texts are blank.
            if (Boolean.TRUE.equals(this.groupEnabled.get(configuration.getId()))) {
                groupViewHolder.groupView.setEmptyTexts("-:-", "- -");
            } else {
                groupViewHolder.groupView.setEmptyTexts("", "");
            }

            groupViewHolder.groupView.setConnectionHolder(this.connectionHolders.get(configuration.getId()));
            // Marks the row selected when its group id equals the shared selected id.
            groupViewHolder.groupView.setSelected(configuration.getId().equals(this.appState.sortCacheKey));
            groupViewHolder.groupView.setSelectedItemPosition(listIndex, this.count);
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
            public ConnectionGroupItemView groupView;

            public GroupViewHolder(ConnectionGroupItemView itemView) {
                super(itemView);
                this.groupView = itemView;
            }
        }
    }

    /**
     * Toggle grid starting at selection 0, optionally followed by one expand button item at
     * position count.
     */
    public static class ToggleGroupAdapter extends BaseGroupAdapter {
        public final boolean showExpandButton;
        public boolean expanded = false;
        public final boolean iconOverText;
        public ExpandButtonListener listener;

        public ToggleGroupAdapter(Context context, int visibleCount, boolean showExpand) {
            super(context, 0, visibleCount);
            this.showExpandButton = showExpand;
            this.iconOverText = context.getResources().getBoolean(R.bool.haf_connection_group_icon_over_text);
        }

        /**
         * Collapses the overflow: rebinds the last item, which is the expand button, and when a
         * listener is set hides its header and collapses its list. The listener must be a
         * DetailsListHolder or the cast fails.
         */
        public void resetExpansion() {
            if (this.showExpandButton) {
                this.expanded = false;
                this.notifyItemChanged(this.getItemCount() - 1);
                if (this.listener != null) {
                    DetailsListHolder holder = (DetailsListHolder)this.listener;
                    ViewUtils.setVisible(holder.headerView, false);
                    ViewUtils.collapse(holder.list, true);
                }

            }
        }

        @Override
        public int getItemCount() {
            if (this.showExpandButton) {
                return this.count + 1;
            }
            return this.count;
        }

        @Override
        public int getItemViewType(int position) {
            if (!this.showExpandButton) {
                return 1;
            }
            // Example: with 5 toggles and the button shown, positions 0 to 4 are type 1 and
            // position 5 is type 2.
            if (position >= this.count) {
                return 2;
            }
            return 1;
        }

        public class ExpandButtonViewHolder extends RecyclerView.ViewHolder {
            public View expandButtonView;
            public ImageView expandIcon;

            public ExpandButtonViewHolder(View expandButtonView) {
                super(expandButtonView);
                this.expandButtonView = expandButtonView;
                this.expandIcon = (ImageView) expandButtonView.findViewById(de.talnolor.common.R.id.image_connection_group_more_button);
            }
        }

        @Override
        public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            if (viewType == 1) {
                super.onBindViewHolder(holder, position);
            } else if (viewType == 2) {
                ExpandButtonViewHolder expandButtonViewHolder = (ExpandButtonViewHolder)holder;
                int iconRes;
                if (this.expanded) {
                    iconRes = R.drawable.haf_button_group_more_collapse;
                } else {
                    iconRes = R.drawable.haf_button_group_more_expand;
                }

                expandButtonViewHolder.expandIcon.setImageResource(iconRes);

                String selectedGroupId = this.appState.sortCacheKey;
                ConnectionGroupConfiguration configuration = selectedGroupId != null ? findGroupById(selectedGroupId) : null;
                int selectionIndex;
                if (configuration != null) {
                    selectionIndex = getSelectionIndex(configuration);
                } else {
                    selectionIndex = -1;
                }

                // highlight the button unless the selected group is visible in the collapsed toggle list
                boolean selected = !(this.isInRange(selectionIndex) && !this.expanded);
                expandButtonViewHolder.expandButtonView.setSelected(selected);
                expandButtonViewHolder.expandButtonView.setOnClickListener(new FlyoutCloseListener(this));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than 1 creates the expand button.
            if (viewType == 1) {
                ConnectionGroupItemView groupItemView = (ConnectionGroupItemView)LayoutInflater.from(this.context).inflate(R.layout.haf_connection_group_toggle_view, parent, false);
                // A resource flag chooses between stacking the icon above the text and placing
                // them side by side.
                groupItemView.setOrientation(this.iconOverText ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                return new GroupViewHolder(groupItemView);
            }

            View view = LayoutInflater.from(this.context).inflate(R.layout.haf_connection_group_expand_button, parent, false);
            return new ExpandButtonViewHolder(view);
        }
    }

    /**
     * Overflow list starting at selection index visibleCount and holding hiddenCount group rows,
     * all of type 1.
     */
    public static class OverflowGroupAdapter extends BaseGroupAdapter {
        public OverflowGroupAdapter(Context context, int offset, int hiddenCount) {
            super(context, offset, hiddenCount);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ConnectionGroupItemView groupItemView = (ConnectionGroupItemView) LayoutInflater.from(this.context).inflate(R.layout.haf_connection_group_list_item_view, parent, false);
            return new GroupViewHolder(groupItemView);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * Declares no methods; resetExpansion casts the registered listener to DetailsListHolder.
     */
    public interface ExpandButtonListener {
    }

    public interface GroupSelectionListener {
    }
}
