/*
 * LiveData observer bound to one LocationScreen. Its kind, fixed at construction, chooses which
 * part of the screen a new value updates. Kind 0 merges the product classes of loaded sections
 * with the fixed products and posts the result. Kinds 1 to 6 toggle menu items, swap the live map
 * fragment in or out, refresh the options menu and sync the overlay's line, countdown and product
 * settings. Every other kind applies an available-products Integer to the overlay's product
 * filter. Null values are mapped to false or 0 before use.
 */
package app.location.screen;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.talnolor.common.R;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.LocationTab;

import app.journey2.Resource;
import app.journey2.SectionList;
import app.productfilter.MapProjection;
import app.request.RequestParams;

public final class LocationScreenObserver implements Observer
{
    public final LocationScreen screen;
    public final int kind;

    public LocationScreenObserver(LocationScreen screen, int kind)
    {
        this.kind = kind;

        // The switch has only a default branch, so every kind stores the screen.
        switch (kind)
        {
            default:
                this.screen = screen;
        }
    }

    @Override
    public final void onChanged(Object value)
    {
        switch (kind)
        {
            case 0:
            {
                // Combines the product classes of the loaded sections with the fixed products.
                SectionList sections;

                // The value is cast without a type check; a null resource is treated as having no
                // sections.
                Resource<SectionList> eliminateProducts = (Resource<SectionList>) value;

                if (eliminateProducts != null)
                {
                    sections = eliminateProducts.data;
                }
                else
                {
                    sections = null;
                }

                // The product classes are OR-ed into one bit mask. For example, sections with
                // classes 1, 4 and 4 give 5.
                int prodSum = 0;

                if (sections != null)
                {
                    for (int i = 0; i < sections.size(); i++) {
                        prodSum |= sections.get(i).getProductClass();
                    }
                }

                int value1 = prodSum;

                MapProjection mapProjection = screen.screenModel.productFilter;

                // A null value for the fixed products counts as 0.
                Integer options = mapProjection.fixedProducts.getValue();
                int mapIdResId = options != null ? options : 0;

                // For example, fixed products 8 combined with section mask 5 give 13.
                int combined = mapIdResId | value1;

                // postValue lets the combined mask reach availableProducts from any thread.
                mapProjection.availableProducts.postValue(combined);
            }
            break;
            case 1:
            {
                // Visibility of the options menu item.
                Boolean mValue = (Boolean) value;
                // A null value hides the options item.
                boolean val = mValue != null ? mValue : false;

                screen.optionsMenuItem.setVisible(val);
            }
            break;
            case 2:
            {
                // View mode -> list and map menu items, live map fragment.
                Boolean mViewMode = (Boolean) value;
                // A null view mode counts as false: the list item is hidden, the map item is shown
                // and the map fragment is removed.
                boolean showList = mViewMode != null ? mViewMode : false;
                screen.listMenuItem.setVisible(showList);
                screen.mapMenuItem.setVisible(!showList);

                if (mViewMode != null && mViewMode) {
                    // Add the map screen
                    FragmentManager fm = screen.getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
                    tx.replace(R.id.fragment_stationtable_livemap, screen.liveMapScreen);
                    // commitAllowingStateLoss lets the swap go ahead even after the screen's state
                    // has been saved, at the cost of the change being lost on restore.
                    tx.commitAllowingStateLoss();
                    // The map selects the live filter's start location only when both the
                    // parameters and the start location are non-null.
                    RequestParams param = screen.screenModel.stationTableHandler.options.liveFilter.getValue();
                    if (param != null && param.startLocation != null) {
                        screen.mapModel.selectLocationWithFlags(param.startLocation, true);
                    }

                    // The screen listens to the map only while the map is added; the remove branch
                    // clears the listener again.
                    screen.liveMapScreen.mapListener = screen;
                } else {
                    // Remove the map screen
                    FragmentManager fm = screen.getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
                    tx.remove(screen.liveMapScreen);
                    tx.commitAllowingStateLoss();

                    screen.liveMapScreen.mapListener = null;
                }
            }
            break;
            case 3:
            {
                LocationTab newTab = (LocationTab) value;
                // Tab changed: refresh the options menu.
                screen.getActivity().invalidateOptionsMenu();
            }
            break;
            case 4:
            {
                Boolean mValue = (Boolean) value;

                // Both branches set the flag and then sync, so the radio buttons always match the
                // latest value; null counts as false.
                if (mValue != null && mValue.booleanValue() == true)
                {
                    screen.overlayOptions.lineMode = true;
                    screen.overlayOptions.syncRadioButtons();
                }
                else
                {
                    screen.overlayOptions.lineMode = false;
                    screen.overlayOptions.syncRadioButtons();
                }
            }
            break;
            case 5:
            {
                // Same pattern as the line mode branch, but for the countdown mode.
                Boolean mValue = (Boolean) value;

                if (mValue != null && mValue.booleanValue() == true)
                {
                    screen.overlayOptions.countdownMode = true;
                    screen.overlayOptions.syncRadioButtons();
                }
                else
                {
                    screen.overlayOptions.countdownMode = false;
                    screen.overlayOptions.syncRadioButtons();
                }
            }
            break;
            case 6:
            {
                Integer mValue = (Integer) value;
                // A null filter counts as 0, meaning no product is selected.
                int productFilterValue = mValue != null ? mValue : 0;

                screen.overlayOptions.setSelectedProducts(productFilterValue);

                // Any non-zero mask marks the filter as active and switches to the active filter
                // icon.
                boolean productFilterActive = productFilterValue != 0;

                if (productFilterActive)
                {
                    screen.optionsMenuItem.setIconResId(de.talnolor.android.R.drawable.haf_action_stationtable_filter_active);
                }
                else
                {
                    screen.optionsMenuItem.setIconResId(de.talnolor.android.R.drawable.haf_action_stationtable_filter);
                }

                // The menu is invalidated so the changed icon is drawn.
                screen.requireActivity().invalidateOptionsMenu();
            }
            break;
            default:
            {
                // Available products mapping -> product filter
                Integer mAvailableProducts = (Integer) value;
                int availableProductsValue = mAvailableProducts != null ? mAvailableProducts : 0;

                // The filter is shown only for a positive count. Null counts as 0, and a negative
                // Integer also hides it.
                screen.overlayOptions.setProductFilterVisibilty(availableProductsValue > 0);
                screen.overlayOptions.setAvailableProducts(availableProductsValue, screen.screenModel.productFilter.productGroupsResId);
            }
        }
    }
}
