/*
 * Builds one line status row per product for an ExpandView's title area and caches the rows after
 * the first build. Rows for products with message ids get a click listener. Through the callback's
 * fragment, that listener opens a line info screen on the fragment's navigator. The content area
 * is always empty, and the header is the view passed in at construction.
 */
package app.locationinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;
import app.journey.LineInfoScreen;
import app.model.ProductInfo;

import de.talnolor.android.R;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.Product;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the line status views shown in the {@link ExpandView} of {@link LocationProductsAdapter}.
 */
public class LineStatusAdapter implements ExpandView.ContentSource {

    /**
     * Declares no methods; LineClickListener casts any non-null callback to
     * LocationInfoFragment.ProductClickListener, so only that class works here.
     */
    public interface LineClickCallback {}

    public Context context;
    public ViewGroup parentGroup;

    /**
     * Filled by the first getTitleViews call; later calls return these same views even if products
     * is reassigned.
     */
    public List<View> lineViews;

    /** the products whose line status is displayed */
    public List<Product> products;

    /**
     * Set after construction, as LocationProductsAdapter does; while null, line clicks do nothing.
     */
    public LineClickCallback callback;

    public LineStatusAdapter(Context context, ViewGroup parentGroup, List<Product> products) {
        this.context = context;
        this.parentGroup = parentGroup;
        this.products = products;
    }

    /**
     * Returns the parent group which was passed into the constructor.
     */
    @Override
    public ViewGroup createHeader(ViewGroup parent) {
        return parentGroup;
    }

    @Override
    public List<View> getTitleViews(ViewGroup parent) {
        // Building once keeps repeated ExpandView updates from inflating new rows; the parent
        // passed to later calls is ignored.
        if (lineViews == null) {
            ArrayList<View> views = new ArrayList<>();

            for (Product p : products) {
                LineStatusLineView view = (LineStatusLineView) LayoutInflater.from(context).inflate(R.layout.haf_view_stationinfo_line_status, parent, false);
                ProductInfo pi = new ProductInfo(p);
                view.setProduct(pi);

                // Only products with at least one message id become clickable; other rows have no
                // listener.
                if (pi.messageIds.size() > 0) {
                    view.setOnClickListener(new LineClickListener(pi));
                }

                // The next arrow is hidden on every row, clickable or not.
                view.setNextIconVisibility(View.GONE);

                views.add(view);
            }

            lineViews = views;
        }

        return lineViews;
    }

    /** always returns an empty list */
    @Override
    public List<View> getContentViews(ViewGroup parent) {
        return new ArrayList<>();
    }

    public class LineClickListener implements View.OnClickListener {
        public ProductInfo productInfo;

        public LineClickListener(ProductInfo info) {
            productInfo = info;
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                LocationInfoFragment.ProductClickListener listener = (LocationInfoFragment.ProductClickListener) callback;
                LineInfoScreen screen = new LineInfoScreen(productInfo);
                // That fragment's view navigator must be a ScreenNavigation, or the cast below
                // fails.
                ToolbarDialogFragment screenOwner = listener.fragment;
                ((ScreenNavigation) screenOwner.getViewNavigator()).showViewAt(screen, 7);
            }
        }
    }
}
