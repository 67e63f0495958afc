/*
 * List adapter with one row per selected product group of the current location. Each row shows the
 * group's icon, its name, its line signets and an accessibility description. When line status is
 * enabled, a row may be wrapped in an ExpandView that lists products with status texts.
 * LocationObserver sets location and productData together under the adapter's lock, and getCount,
 * getView and refreshEmptyView are synchronized on it. The header is an empty view whose progress
 * mode follows the loading flag.
 */
package app.locationinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.accessibility.AccessibilityHelper;
import app.config.AppConfig;
import app.format.ProductGroupHelper;
import app.format.TransportUtils;
import app.format.ViewUtils;
import app.ui2.ListAdapterBase;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductSignetView;

import java.util.ArrayList;
import java.util.List;

public class LocationProductsAdapter extends ListAdapterBase {

    public Context context;

    /**
     * Must change together with productData, under the adapter's lock.
     */
    public Location location;
    public EmptyAdapterView emptyView;
    public ProductGroupHelper productData;

    /**
     * Read by refreshEmptyView to switch the empty view's progress mode.
     */
    public boolean loading = false;

    /**
     * Handed to every LineStatusAdapter created in attachExpandView, so line clicks can navigate.
     */
    public LineStatusAdapter.LineClickCallback callback;

    public LocationProductsAdapter(Context context, LineStatusAdapter.LineClickCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public synchronized int getCount() {
        ProductGroupHelper data = productData;
        // One row per selected group; no data gives zero rows.
        return data != null ? data.selectedGroups.length : 0;
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // The same empty view instance is returned each time, with its progress mode updated to
        // the current flag.
        refreshEmptyView();
        return emptyView;
    }

    @Override
    public synchronized View getView(int position, ViewGroup parent) {
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_view_location_products_line, parent, false);

        // Without product data the bare inflated row is returned.
        if (productData == null)
            return view;

        ImageView image = (ImageView) view.findViewById(de.talnolor.common.R.id.image_location_product);
        if (image != null) {
            image.setImageDrawable(productData.getIcon(position));
        }

        TextView name = (TextView) view.findViewById(de.talnolor.common.R.id.text_location_product);
        if (name != null) {
            name.setText(productData.getNames()[position]);
        }

        final ViewGroup linesContainer = (ViewGroup) view.findViewById(de.talnolor.common.R.id.container_location_lines);
        if (linesContainer != null) {
            Context context = this.context;
            Location location = this.location;
            // Selects the product classes that belong to this row's group.
            int bitfield = productData.getBitfields()[position];
            LayoutInflater inflater = LayoutInflater.from(context);

            linesContainer.removeAllViews();

            boolean onlyIndividualTransport = true;
            List<Product> displayProducts = TransportUtils.filterProducts(location, bitfield, onlyIndividualTransport);

            for (Product prod : displayProducts) {
                View v = inflater.inflate(R.layout.haf_view_location_line_item, linesContainer, false);

                ProductSignetView sign = (ProductSignetView) v.findViewById(de.talnolor.common.R.id.location_product_line_item_signet);
                sign.setProduct(prod);
                // A signet with empty text after setProduct is dropped, so products without a
                // displayable label add no view.
                if (sign.isTextEmpty()) {
                    v = null;
                }

                if (v != null)
                    linesContainer.addView(v);
            }

            linesContainer.setContentDescription(AccessibilityHelper.getLinesDescription(this.location, productData.getBitfields()[position]));
        }

        // The result may be an ExpandView wrapping the row instead of the row itself.
        return attachExpandView(view, productData.getBitfields()[position]);
    }

    /**
     * Creates the empty view on first use and updates its progress mode to the loading state.
     */
    public final synchronized void refreshEmptyView() {
        if (emptyView == null) {
            emptyView = new EmptyAdapterView(context);
            emptyView.setText(context.getResources().getString(de.talnolor.common.R.string.haf_location_no_lines));

        }
        emptyView.setProgressMode(loading);
    }

    /**
     * If the line status for stops is enabled and any product of the passed bitfield has a status
     * text, wraps the passed in view into an {@link de.talnolor.ui.view.ExpandView} that lists the
     * products with status infos and toggles on click.
     *
     * @param view view that will get the ExpandView attached to it
     * @param bitfield bitfield which defines which products are to be shown with the ExpandView.
     * @return the passed view if the line status is disabled or no product has a status text,
     *         otherwise the newly created ExpandView.
     */
    public final View attachExpandView(
            final ViewGroup view, int bitfield
    ) {
        if (!AppConfig.instance.getBoolean("LINE_STATUS_FOR_STOPS", false)) {
            return view;
        }
        boolean foundProdWithMsg = false;
        // Relies on location being non-null; LocationObserver sets productData only together with
        // a non-null location, and getView returns earlier when productData is null.
        for (Product p : location.getProducts()) {
            // A product counts when all its class bits lie in the bitfield: class 0b0100 with
            // bitfield 0b0110 gives 0b0100, so it matches, while class 0b1000 gives 0 and is
            // skipped.
            if ((p.getProductClass() & bitfield) == p.getProductClass()) {
                // Once a product with non-empty status text is found, the flag stays true for the
                // rest of the loop.
                if (foundProdWithMsg || p.getIcon().getStatusText() != null && p.getIcon().getStatusText().length() > 0) {
                    foundProdWithMsg = true;
                }
            }
        }

        View toggleIcon = view.findViewById(de.talnolor.common.R.id.image_location_expand_line);

        if (toggleIcon != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without status
            // stay aligned.
            toggleIcon.setVisibility(foundProdWithMsg? View.VISIBLE: View.INVISIBLE);
            if (foundProdWithMsg) {
                view.setClickable(true);
                ViewUtils.setClickableBackground(view);
            }
        }

        if (foundProdWithMsg) {
            final ExpandView expandView = new ExpandView(context);
            List<Product> allProds = TransportUtils.getProducts(location, bitfield);
            ArrayList<Product> prodsWithInfos = new ArrayList<>();

            for (Product p : allProds) {
                // This list is filtered on the status text, like the check above.
                if (p.getIcon().getStatusText() != null && p.getIcon().getStatusText().length() > 0) {
                    prodsWithInfos.add(p);
                }
            }

            // The row becomes the ExpandView's header through createHeader, and only products with
            // status text are listed.
            LineStatusAdapter adapter = new LineStatusAdapter(context, view, prodsWithInfos);
            adapter.callback = callback;
            expandView.contentProvider = adapter;
            expandView.updateViews();
            // The row's click toggles the ExpandView, whose listener swaps the row's expand icon.
            view.setOnClickListener(new ExpandListener(expandView));

            return expandView;
        } else {
            return view;
        }
    }

    public class ExpandListener extends ExpandView.ExpandClickListener {

        public ExpandListener(ExpandView expandView) {
            super(expandView);
        }

        @Override
        public void onExpandChanged(View header, ExpandView expand, boolean expanded) {
            ImageView expandImage = (ImageView) header.findViewById(de.talnolor.common.R.id.image_location_expand_line);
            // The expanded state shows the collapse icon, and the collapsed state shows the expand
            // icon.
            int icon = expanded
                    ? R.drawable.haf_ic_collapse
                    : de.talnolor.common.R.drawable.haf_ic_expand;

            if (expandImage != null) {
                expandImage.setImageResource(icon);
            }
        }
    }

}
