/*
 * Extends the product filter bar with an optional favorites toggle after the product buttons,
 * enabled by a config flag that defaults to true. The product selection is a bitfield in
 * selectedProducts, and an active favorites filter is reported to the selection listener as -1.
 * Favorites and products exclude each other: checking favorites clears all product bits, and
 * toggling any product unchecks favorites. The inherited updatingSelection flag and the
 * updatingFilter field keep the listeners from reacting while one of them is updating the button
 * states.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import de.talnolor.android.R;
import de.talnolor.location.stationtable.view.ProductFilterBar;

import app.config.AppConfig;

/**
 * {@link ProductFilterBar} which adds a favorites toggle at the end
 * of the product buttons.
 */
public class ProductAndFavoriteFilterBar extends ProductFilterBar {
    /**
     * 0 means no product bits are set.
     */
    public static final int DEFAULT_FILTER = 0;

    public boolean favoritesChecked;
    public boolean updatingFilter;

    public ProductAndFavoriteFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void createAdapter() {
        // The config key decides whether the favorites toggle is built; it defaults to true when
        // the key is absent.
        buttonAdapter = new FavoriteFilterAdapter(AppConfig.instance.getBoolean("HOME_MODUL_NEARBY_DEPARTURES_SHOW_FAVORITES_FILTER", true));
    }

    @Override
    public int getDefaultSelection() {
        // With exactly one product group the default is that group's bitfield; with none or
        // several it is DEFAULT_FILTER (0).
        if (productData != null && productData.selectedGroups.length == 1) {
            return productData.getBitfieldAt(0);
        }
        return DEFAULT_FILTER;
    }

    @Override
    public int getSelectedProducts() {
        return selectedProducts;
    }

    @Override
    public boolean isVerticalLayout() {
        return false;
    }

    public class FavoriteFilterAdapter extends ButtonAdapter {
        public boolean showFavorites;

        public FavoriteFilterAdapter(boolean showFavorites) {
            super();
            this.showFavorites = showFavorites;
        }

        @Override
        public void rebuildButtons() {
            // The superclass builds the product buttons first, so the favorites button is appended
            // last, which updateButtonStates relies on.
            super.rebuildButtons();
            if (showFavorites) {
                ComplexToggleButton favoritesButton = (ComplexToggleButton) LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_filter_bar_icon, ProductAndFavoriteFilterBar.this, false);
                favoritesButton.setImageResource(de.talnolor.common.R.drawable.haf_ic_filter_favorite);
                // Starts unchecked; updateButtonStates later applies the real state from
                // favoritesChecked.
                favoritesButton.setChecked(false);
                favoritesButton.setOnCheckedChangeListener(new FavoriteCheckedListener());
                buttons.add(favoritesButton);
            }
        }

        @Override
        public void attachToggleListener(int index, ComplexToggleButton toggle) {
            // Each product toggle gets a listener that remembers its index, used to look up its
            // group bitfield.
            toggle.setOnCheckedChangeListener(new ProductCheckedListener(index));
        }

        @Override
        public void updateButtonStates() {
            super.updateButtonStates();
            if (showFavorites) {
                // The favorites button is always the last entry when showFavorites is set.
                int favoriteIndex = buttons.size() - 1;
                buttons.get(favoriteIndex).setChecked(favoritesChecked);
                // Builds the accessibility text from the favorites label and an active or inactive
                // text matching the checked state.
                buttons.get(favoriteIndex).setContentDescription(getContext().getResources().getString(
                        de.talnolor.common.R.string.haf_descr_product_filter_text,
                        getContext().getResources().getString(de.talnolor.common.R.string.haf_descr_filter_favorites),
                        buttons.get(favoriteIndex).isChecked() ? getResources().getString(de.talnolor.common.R.string.haf_descr_product_filter_text_active)
                                : getResources().getString(de.talnolor.common.R.string.haf_descr_product_filter_text_inactive))
                );
            }
        }

        @Override
        public int getButtonLayoutRes() {
            return R.layout.haf_view_product_filter_bar_icon;
        }
    }

    public class FavoriteCheckedListener implements ComplexToggleButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(ComplexToggleButton button, boolean isChecked) {
            // Ignores changes that arrive while a selection update is already running.
            if (!updatingSelection) {
                updatingSelection = true;
                favoritesChecked = isChecked;
                // Raised so product listeners ignore any toggles that updateButtonStates causes
                // during this update.
                updatingFilter = true;
                if (isChecked) {
                    // Checking favorites clears every product bit and reports -1 to the selection
                    // listener.
                    selectedProducts = 0;
                    buttonAdapter.updateButtonStates();
                    if (selectionListener != null) {
                        selectionListener.onIndexChanged(-1);
                    }
                } else if (selectedProducts <= 0) {
                    // Unchecking favorites with no product selected restores the default selection
                    // and reports it. If some products are still selected, nothing is reported.
                    selectedProducts = getDefaultSelection();
                    buttonAdapter.updateButtonStates();
                    if (selectionListener != null) {
                        selectionListener.onIndexChanged(selectedProducts);
                    }
                }
                updatingFilter = false;
                updatingSelection = false;
            }
        }
    }

    public class ProductCheckedListener implements ComplexToggleButton.OnCheckedChangeListener {
        public int index;

        public ProductCheckedListener(int index) {
            this.index = index;
        }

        @Override
        public void onCheckedChanged(ComplexToggleButton button, boolean isChecked) {
            // Skipped during a favorites update or another selection update, so state changes made
            // by the code are not treated as user input.
            if (!updatingFilter && !updatingSelection) {
                updatingSelection = true;
                // Any product toggle unchecks favorites, unless the fallback below sets it again.
                favoritesChecked = false;
                int bitfield = productData.getBitfieldAt(index);
                if (isChecked) {
                    // Bitfields combine by OR and AND-NOT: with selection 1 and a bitfield of 4,
                    // checking gives 5 and unchecking again gives 1.
                    selectedProducts |= bitfield;
                } else {
                    selectedProducts &= ~bitfield;
                }
                // The fallback applies only with a single product group; with several groups an
                // empty selection is reported as 0.
                if (selectedProducts == 0 && productData.selectedGroups.length == 1) {
                    // Fall back to the favorites filter when nothing is selected.
                    favoritesChecked = true;
                }
                buttonAdapter.updateButtonStates();
                // -1 tells the listener that the favorites filter replaces the product selection.
                int selection = favoritesChecked ? -1 : selectedProducts;
                if (selectionListener != null) {
                    selectionListener.onIndexChanged(selection);
                }
                updatingSelection = false;
            }
        }
    }

}
