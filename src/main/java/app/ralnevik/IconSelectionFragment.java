/*
 * Shows a 3-column grid of icon buttons for choosing an item icon. The current icon and a request
 * key are read from arguments in onCreate. The adapter starts from every icon id the RalneVikIcons
 * resolver knows. Unless icon reuse is enabled, it drops icons used by other stored items, while
 * keeping the one currently selected. Each button shows the icon text, plus a scaled emoji
 * drawable when one exists.
 */
package app.ralnevik;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.format.RalneVikIcons;

import app.config.AppConfig;

import app.contacts.ViewActionListener;

import app.binding.ToolbarDialogFragment;

public class IconSelectionFragment extends ToolbarDialogFragment {

    public static final int DEFAULT_MODE = 0;
    public String requestKey;
    public String selectedIcon;

    public interface IconSelectionListener {
        void onResult(String icon);
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values may be null when absent. A null selectedIcon means every icon used by
        // another item is removed.
        selectedIcon = requireArguments().getString("RalneVikIconSelectionScreen.icon");
        requestKey = requireArguments().getString("RalneVikIconSelectionScreen.requestKey");

        setTitle(R.string.haf_ralnevik_image_option_icon);
        isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView mRecyclerView = (RecyclerView) inflater.inflate(de.talnolor.android.R.layout.haf_screen_ralnevik_icon_selection, container, false);
        mRecyclerView.setAdapter(new IconSelectionFragment.IconAdapter());
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        return mRecyclerView;
    }

    public class IconAdapter extends RecyclerView.Adapter {
        public final IconSelectionFragment fragment = IconSelectionFragment.this;

        /**
         * requireContext runs while the adapter is constructed, so the adapter must be built while
         * the fragment is attached.
         */
        public final RalneVikIcons iconResolver = new RalneVikIcons(requireContext());
        public final List<String> iconKeys;

        public IconAdapter() {
            RalneVikStore store = RalneVikStore.getInstance();
            // Copied into an ArrayList because the list from Arrays.asList does not support
            // remove.
            iconKeys = new ArrayList<>(Arrays.asList(iconResolver.iconIds));

            // without reuse, icons already taken by other items are not offered
            if (!AppConfig.instance.getBoolean("RALNEVIK_ICONS_REUSE_ENABLED", false)) {
                // Example: ids [a, b, c] with stored items using b and c, and c selected. b is
                // removed and c is kept, leaving [a, c]. remove drops only the first match.
                for (int i = 0; i < store.getItemCount(); i++) {
                    RalneVikItem item = store.getItem(i);
                    if (item != null && item.getIconKey() != null && !item.getIconKey().equals(selectedIcon)) {
                        iconKeys.remove(item.getIconKey());
                    }
                }
            }
        }

        @Override
        public IconSelectionFragment.IconAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(requireContext());
            Button button = (Button) inflater.inflate(de.talnolor.android.R.layout.haf_ralnevik_iconpicker_item, parent, false);
            button.setClickable(true);
            return new IconSelectionFragment.IconAdapter.IconViewHolder(button);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            IconSelectionFragment.IconAdapter.IconViewHolder viewHolder = (IconSelectionFragment.IconAdapter.IconViewHolder) holder;
            viewHolder.iconButton.setText(iconResolver.getText(iconKeys.get(position)));
            // With no emoji drawable the button shows text only. Otherwise the drawable is scaled
            // to haf_ralnevik_icon_size and placed above the text.
            Drawable drawable = iconResolver.loadEmoji(iconKeys.get(position));
            viewHolder.iconButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable == null ? null : new BitmapDrawable(getResources(), GraphicUtils.toScaledBitmap(drawable, (int) getResources().getDimension(R.dimen.haf_ralnevik_icon_size))), null, null);
            // The click handler receives both the adapter and the holder, so it can work out which
            // key was tapped.
            viewHolder.iconButton.setOnClickListener(new ViewActionListener(this, viewHolder));
        }

        @Override
        public int getItemCount() {
            return iconKeys.size();
        }

        public class IconViewHolder extends RecyclerView.ViewHolder {
            public Button iconButton;

            public IconViewHolder(Button button) {
                super(button);
                iconButton = button;
            }
        }
    }
}
