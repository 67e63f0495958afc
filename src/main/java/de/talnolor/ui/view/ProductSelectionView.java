/*
 * Shows two lists: individual product groups, which the user toggles, and presets, which are shown
 * only when the preset adapter has entries. selectedProducts holds the combined product bitfield.
 * Each click updates it, pushes it to the product adapter and reports it to
 * selectionChangedListener. A product click also dismisses the first tooltip that targets the
 * clicked row, through the view-selected listener, which must be an ActionDispatcher.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.android.R;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionsTooltip;

import java.util.Objects;

import app.config.AppConfig;
import app.format.ViewUtils;
import app.ui2.OptionViewBuilder;
import app.ui2.ProductGroupAdapter;
import app.ui2.ProductPresetAdapter;

import listener.OnIndexChangedListener;

import melnelio.ActionDispatcher;

/**
 * Class to show products categories in list, and let the user modify their selection.
 */
public class ProductSelectionView extends LinearLayout {

    /**
     * Has no methods; the product click handler casts any instance to ActionDispatcher.
     */
    public static interface ViewSelectedListener {
    }

    public ProductGroupAdapter productAdapter;
    public OnIndexChangedListener selectionChangedListener;
    public ViewSelectedListener viewSelectedListener;

    public int selectedProducts;

    public ProductSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_selection, this, true);
        productAdapter = new ProductGroupAdapter(getContext());
        CustomListView listView = findViewById(de.talnolor.common.R.id.list_products);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new ProductClickListener());

        ProductPresetAdapter presetAdapter = new ProductPresetAdapter(getContext());
        CustomListView listViewPresets = findViewById(de.talnolor.common.R.id.list_presets);
        // The preset list is hidden when there are no presets, and it gets an adapter and click
        // listener only when there are some.
        ViewUtils.setVisible(listViewPresets, presetAdapter.getCount() > 0);
        if (presetAdapter.getCount() > 0) {
            listViewPresets.setAdapter(presetAdapter);
            listViewPresets.setOnItemClickListener(new PresetClickListener());
        }

    }

    /**
     * Updates the adapter without notifying selectionChangedListener.
     */
    public void setSelectedProducts(int selectedProducts) {
        this.selectedProducts = selectedProducts;
        productAdapter.setSelectedBitfield(selectedProducts);
    }

    public void setSelectionChangedListener(OnIndexChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    public void setViewSelectedListener(ViewSelectedListener viewSelectedListener) {
        this.viewSelectedListener = viewSelectedListener;
    }

    public class ProductClickListener implements CustomListView.OnItemClickListener {
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            Context context = getContext();
            // A list position maps to a bitfield through group indices: with groups {2, 0} and
            // bitfields {1, 2, 4}, bitFields becomes {4, 1}, so position 0 toggles 4. The arrays
            // are rebuilt on every click.
            int[] groups = context.getResources().getIntArray(R.array.haf_prodgroups_default);
            int[] bitFields = new int[groups.length];
            int[] bits = context.getResources().getIntArray(de.talnolor.common.R.array.haf_prodgroup_bitfields);
            for (int i = 0; i < groups.length; i++) {
                bitFields[i] = bits[groups[i]];
            }

            int thisBit = bitFields[position];
            // Clears the bits only when all of them are set. With selection 5 and thisBit 6, 5 & 6
            // = 4 ≠ 6, so the OR gives 7.
            if ((thisBit & selectedProducts) == thisBit) {
                selectedProducts &= ~thisBit;
            } else {
                selectedProducts |= thisBit;
            }
            productAdapter.setSelectedBitfield(selectedProducts);
            if (selectionChangedListener != null) {
                selectionChangedListener.onIndexChanged(selectedProducts);
            }
            if (viewSelectedListener != null) {
                // Requires the listener to be an ActionDispatcher whose target is an
                // OptionViewBuilder and whose arg0 is an OptionUiDefinition; otherwise the casts
                // throw.
                ActionDispatcher dispatcher = (ActionDispatcher) viewSelectedListener;
                OptionViewBuilder builder = (OptionViewBuilder) dispatcher.target;
                OptionUiDefinition definition = (OptionUiDefinition) dispatcher.arg0;
                Objects.requireNonNull(builder);
                // The first tooltip that targets the clicked product row counts as seen, as in
                // OptionViewBuilder.showTooltip.
                for (OptionsTooltip tooltip : definition.getTooltips()) {
                    // The row's tag must be non-null and compares equal only to an Integer parsed
                    // from the tooltip's target tag, so a non-numeric target tag makes
                    // Integer.valueOf throw.
                    if (tooltip.getTargetTag() != null && view.getTag().equals(Integer.valueOf(tooltip.getTargetTag()))) {
                        builder.tooltipHelper.dismissKey(builder.getTooltipText(tooltip));
                        // Only the first matching tooltip is dismissed.
                        break;
                    }
                }
            }
        }
    }

    public class PresetClickListener implements CustomListView.OnItemClickListener {
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            Context context = getContext();
            int[] presetGroups = context.getResources().getIntArray(de.talnolor.common.R.array.haf_prodgroups_presets);
            int[] groupBitfields = new int[presetGroups.length];
            int[] bitfields = context.getResources().getIntArray(de.talnolor.common.R.array.haf_prodgroup_bitfields);
            for (int i = 0; i < presetGroups.length; i++) {
                groupBitfields[i] = bitfields[presetGroups[i]];
            }
            // A preset replaces the whole selection with its group bitfield ORed with the
            // configured additional bits: preset 3 with additional bits 8 gives 11.
            selectedProducts = groupBitfields[position] | AppConfig.instance.additionalProductBits;
            productAdapter.setSelectedBitfield(selectedProducts);
            if (selectionChangedListener != null) {
                selectionChangedListener.onIndexChanged(selectedProducts);
            }
        }
    }
}
