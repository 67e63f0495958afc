/*
 * A row or column of toggle buttons, one per product group, that edits a bitmask of selected
 * products. setAvailableProducts builds the group data, rebuilds the buttons and syncs their
 * checked state from selectedProducts. Tapping a button runs ToggleListener, which sets or clears
 * that group's bits, re-syncs all buttons and reports a changed mask to selectionListener. The
 * updatingSelection flag is shared by these paths, so setChecked calls made while syncing do not
 * loop back into ToggleListener.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.ComplexToggleButton;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

import app.format.ProductGroupHelper;

import app.ui2.ListAdapterBase;

import listener.OnIndexChangedListener;

public class ProductFilterBar extends CustomListView {

    public OnIndexChangedListener selectionListener;

    public ProductGroupHelper productData;
    public int availableMask;

    public ButtonAdapter buttonAdapter;

    /**
     * True while code sets button states itself; ToggleListener ignores callbacks then.
     */
    public boolean updatingSelection = false;
    public boolean stretchItems = false;
    public boolean showText = false;

    /**
     * Bitmask of selected product groups; starts at getDefaultSelection, which is 0 here.
     */
    public int selectedProducts;

    public ProductFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same config flag as the options panel, so the bar's orientation matches the chosen
        // layout.
        if (isVerticalLayout()) {
            setOrientation(LinearLayout.VERTICAL);
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
        }
        selectedProducts = getDefaultSelection();
        createAdapter();
        setAdapter(buttonAdapter);
    }

    public void createAdapter() {
        buttonAdapter = new ButtonAdapter();
    }

    /**
     * @return - combination of the selected product bit field values
     */
    public int getSelectedProducts() {
        return selectedProducts;
    }

    public boolean isVerticalLayout() {
        return MainConfig.instance.getBoolean("STATIONTABLE_FILTER_VERTICAL", false);
    }

    public void notifySelectionChanged(int products) {
        if (selectionListener != null) {
            selectionListener.onIndexChanged(products);
        }
    }

    public void setAvailableProducts(int bitfield, int availableProducts) {
        availableMask = bitfield;
        // Checked before productData is replaced. A selection still at the default is reset to the
        // default for the new products, while a mask the user changed is kept as is.
        boolean wasDefaultSelection = selectedProducts == getDefaultSelection();
        productData = new ProductGroupHelper(getContext(), availableProducts, availableMask);
        // if the user didn't modify the default selection yet we should also modify it
        if (wasDefaultSelection) {
            selectedProducts = getDefaultSelection();
        }
        // Buttons are rebuilt first, so updateButtonStates finds one button per group before it
        // sets checked states and descriptions.
        buttonAdapter.rebuildButtons();
        buttonAdapter.updateButtonStates();
        adapter.notifyChanged();
    }

    public void setSelectedProducts(int productBitfield) {
        if (productBitfield == selectedProducts) {
            return;
        }
        selectedProducts = productBitfield;
        // The previous flag value is restored, not cleared, so a call made inside another update
        // keeps that update's guard. No listener is notified, since the new mask came from the
        // caller.
        boolean wasUpdating = updatingSelection;
        updatingSelection = true;
        buttonAdapter.updateButtonStates();
        updatingSelection = wasUpdating;
    }

    public void setSelectionChangedListener(OnIndexChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setStretchItems(boolean stretchItems) {
        if (this.stretchItems == stretchItems) {
            return;
        }
        this.stretchItems = stretchItems;
        if (buttonAdapter != null) {
            buttonAdapter.notifyChanged();
        }
    }

    public int getDefaultSelection() {
        return 0;
    }

    public class ToggleListener implements ComplexToggleButton.OnCheckedChangeListener {

        public final int productIndex;

        public ToggleListener(int productIndex) {
            this.productIndex = productIndex;
        }

        @Override
        public void onCheckedChanged(ComplexToggleButton buttonView, boolean checked) {
            // Callbacks that arrive while code is setting buttons are ignored. This also stops the
            // setChecked calls in updateButtonStates below from re-entering.
            if (updatingSelection) {
                return;
            }
            int oldBitfield = selectedProducts;
            updatingSelection = true;
            int changedProduct = productData.getBitfieldAt(productIndex);
            // A group may cover several bits. Example: selected 0b0101, checking a group with
            // 0b0010 gives 0b0111; unchecking a group with 0b0100 then gives 0b0011.
            if (checked) {
                selectedProducts = selectedProducts | changedProduct;
            } else {
                selectedProducts = selectedProducts & ~changedProduct;
            }

            // Re-syncs every button, since groups that share bits change too; the listener hears
            // only a real change of the mask.
            buttonAdapter.updateButtonStates();
            if (oldBitfield != selectedProducts) {
                notifySelectionChanged(selectedProducts);
            }
            updatingSelection = false;
        }
    }

    public class ButtonAdapter extends ListAdapterBase {

        public List<ComplexToggleButton> buttons = new ArrayList<>();

        @Override
        public int getCount() {
            return buttons.size();
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            return buttons.get(position);
        }

        /**
         * Requires productData; setAvailableProducts sets it first. Buttons go into a new list
         * that is swapped in at the end, so getCount and getView never see a partial list.
         */
        public void rebuildButtons() {
            List<ComplexToggleButton> newButtons = new ArrayList<>();
            for (int i = 0; i < productData.selectedGroups.length; i++) {
                ComplexToggleButton button = (ComplexToggleButton) LayoutInflater.from(getContext())
                        .inflate(getButtonLayoutRes(), ProductFilterBar.this, false);
                button.setImageDrawable(GraphicUtils.applyTint(productData.getIcon(i)));
                // Names are shown in the vertical layout or when showText is set. The vertical
                // list lays icon and text side by side; the horizontal one stacks them.
                if (isVerticalLayout() || showText) {
                    button.setText(productData.getName(i));
                    button.setOrientation(isVerticalLayout() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                }
                button.setChecked((productData.getBitfieldAt(i) & selectedProducts) != 0);
                // The listener is attached after the initial setChecked, so building a button does
                // not count as a tap.
                attachToggleListener(i, button);
                newButtons.add(button);
            }
            buttons = newButtons;
        }

        public int getButtonLayoutRes() {
            // The vertical layout wins over stretchItems. This is read only when rebuildButtons
            // inflates buttons, so changing stretchItems takes effect on the next rebuild.
            if (isVerticalLayout()) {
                return R.layout.haf_view_stationtable_overview_options_producticon_text;
            } else if (stretchItems) {
                return R.layout.haf_view_stationtable_overview_options_producticon_stretch_horiz;
            } else {
                return R.layout.haf_view_stationtable_overview_options_producticon;
            }
        }

        public void attachToggleListener(int productIndex, ComplexToggleButton button) {
            button.setOnCheckedChangeListener(new ToggleListener(productIndex));
        }

        public void updateButtonStates() {
            // Does nothing before setAvailableProducts. Afterwards it expects the buttons list
            // built from the same productData, one entry per group.
            if (productData == null) {
                return;
            }
            for (int i = 0; i < productData.selectedGroups.length; i++) {
                boolean enabled = (productData.getBitfieldAt(i) & selectedProducts) != 0;
                // The spoken description joins the group name with an active or inactive word that
                // matches the checked state set next.
                buttons.get(i).setContentDescription(getResources().getString(R.string
                        .haf_descr_product_filter_text, productData.getName(i),
                        getResources().getString(
                                enabled ? R.string.haf_descr_product_filter_text_active : R.string
                                        .haf_descr_product_filter_text_inactive)));
                buttons.get(i).setChecked(enabled);
            }
        }

        @Override
        public View getHeaderView(ViewGroup parent) {
            return null;
        }
    }
}
