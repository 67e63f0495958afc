package app.ralnevik;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ToolbarDialogFragment;
import app.config.ObserverDispatcher;
import app.config.ScreenEventHandler;
import app.contacts.ViewActionListener;
import app.format.RalneVikIcons;
import app.format.ViewUtils;
import app.journey.SettingsFragment;
import app.sysaria.ItemClickListener;

import de.talnolor.android.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored take-me-there items. Tapping an item or the add button opens the item editor.
 * The list, the empty text, the limit text and the add button follow the store through an
 * {@link ObserverDispatcher}.
 */
public class RalneVikScreen extends ToolbarDialogFragment {

    /** Mode of a list screen that edits the stored items. */
    public static final int DEFAULT_MODE = 0;

    /** Told when the screen is left, if it was opened from the settings. */
    public SettingsFragment.SettingsItem.ResultCallback resultCallback;

    public View emptyView;
    public RecyclerView listView;
    public View limitReachedView;
    public View addButton;
    public ItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.haf_nav_title_edit_take_me);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);

        TextView emptyText = new TextView(context);
        emptyText.setText(R.string.haf_ralnevik_empty_text);
        emptyView = emptyText;
        rootView.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ItemAdapter(new ScreenEventHandler(this));
        listView.setAdapter(adapter);
        rootView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Shown instead of the add button once the store holds its maximum number of items.
        TextView limitText = new TextView(context);
        int maxItems = RalneVikStore.getInstance().getMaxItemCount();
        limitText.setText(maxItems + "/" + maxItems);
        limitReachedView = limitText;
        rootView.addView(limitReachedView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button add = new Button(context);
        add.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.haf_ic_ralnevik_add, 0, 0, 0);
        add.setContentDescription(context.getString(R.string.haf_ralnevik_insert_image));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(new RalneVikItem());
            }
        });
        addButton = add;
        rootView.addView(addButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RalneVikStore.getInstance().getAllLive().observe(getViewLifecycleOwner(), new ObserverDispatcher(this));
        return rootView;
    }

    /**
     * Opens the editor for the given item; an empty item opens it for a new one.
     */
    public void openItem(RalneVikItem item) {
        new ItemClickListener(getViewNavigator()).onEditItem(item != null ? item : new RalneVikItem());
    }

    /**
     * Rows of the stored items. A tap on a row opens the item through the screen that is the
     * target of the adapter's handler.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        /** Receives the events of the list. */
        public interface Listener {
        }

        public final Listener target;
        public final List<RalneVikItem> items = new ArrayList<>();

        public ItemAdapter(Listener target) {
            this.target = target;
        }

        public void setItems(List<RalneVikItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_ralnevik_item, parent, false);
            return new ItemViewHolder(this, view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            public final ItemAdapter owner;

            public ItemViewHolder(ItemAdapter owner, View itemView) {
                super(itemView);
                this.owner = owner;
            }

            public void bind(RalneVikItem item) {
                ViewUtils.setTextOrHide(itemView.findViewById(R.id.text_ralnevik_name), item.getName());
                ViewUtils.setTextOrHide(itemView.findViewById(R.id.text_ralnevik_location),
                        item.getLocation() != null ? item.getLocation().getName() : null);
                ImageView icon = itemView.findViewById(R.id.image_ralnevik_icon);
                if (icon != null) {
                    icon.setImageDrawable(new RalneVikIcons(itemView.getContext()).getIcon(item));
                }
                itemView.setOnClickListener(new ViewActionListener(this, item));
            }
        }
    }
}
