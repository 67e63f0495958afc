/*
 * A location cell showing a title, subtitle, product icons, message lists and a favorite/distance
 * widget. Both constructors call initViews, which inflates the layout, applies XML attributes and
 * builds the first content description. updateFavoriteAndDistance reads viewModel to show or hide
 * the direction and then refreshes the description. The description reads
 * productsView.productLines, so it reflects products only after productsView.setLocation has run.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.velnono.ActionTask;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.utils.AppUtils;

import app.sysaria.RalneVikMenuHandler;

import app.locationinfo2.LocationListItem;

import app.format.ViewUtils;
import app.format.TouchDelegateExpander;

import app.ui2.ListAdapterBase;
import app.ui2.BaseViewModel;

public class LocationView extends ConstraintLayout {

    public TextView titleView;
    public TextView subtitleView;
    public ImageButton closeButton;
    public ImageView locationIcon;
    public LocationProductsView productsView;
    public CustomListView productMessageIconList;
    public ImageView nextIcon;
    public View bottomDivider;

    public boolean isCurrentPosition;
    public FavoriteAndDistanceView favoriteAndDistanceView;
    public CustomListView messageList;
    public ListAdapterBase descriptionSource;

    public LocationListItem viewModel;

    public final void initViews(@Nullable AttributeSet attrs) {
        // The layout is inflated directly into this view, and the children are looked up on the
        // returned root.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.haf_location_cell, this, true);
        locationIcon = content.findViewById(R.id.image_location_icon);
        titleView = content.findViewById(R.id.text_location_name);
        subtitleView = content.findViewById(R.id.text_location_subtitle);
        productsView = content.findViewById(R.id.text_location_products);
        productMessageIconList = content.findViewById(R.id.rt_location_header_message_icon_list);
        nextIcon = content.findViewById(R.id.image_next_icon);
        favoriteAndDistanceView = content.findViewById(R.id.location_compass_favorite);
        messageList = content.findViewById(R.id.rt_location_header_message_list);
        bottomDivider = content.findViewById(R.id.divider_bottom);
        closeButton = content.findViewById(R.id.image_map_flyout_close);
        favoriteAndDistanceView.setFavoriteStatusChangedListener(new RalneVikMenuHandler(this));

        // expand favorite button touch area
        int extensionPx = getResources().getDimensionPixelSize(R.dimen.haf_favorite_button_click_radius_extension);
        // The expander is posted to the view's message queue, so it runs later rather than during
        // construction.
        favoriteAndDistanceView.post(
                new TouchDelegateExpander(favoriteAndDistanceView.favoriteButton, favoriteAndDistanceView, extensionPx));

        // With the one-argument constructor, attrs is null, so the title typeface, title max lines
        // and favorite and icon visibility keep their layout values.
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.LocationView,
                    0,
                    0
            );
            try {
                final boolean titleBold = a.getBoolean(R.styleable.LocationView_titleTextStyleBold, false);
                Typeface font = titleBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                titleView.setTypeface(font);
                // The title defaults to two lines when titleTextMaxLines is absent.
                titleView.setMaxLines(a.getInt(R.styleable.LocationView_titleTextMaxLines, 2));

                final boolean favoriteButtonVisible = a.getBoolean(R.styleable.LocationView_favoriteButtonVisible, true);
                setFavoriteButtonVisibility(favoriteButtonVisible);

                final boolean locationIconVisible = a.getBoolean(R.styleable.LocationView_locationIconVisible, true);
                ViewUtils.setVisible(locationIcon, locationIconVisible);
            } finally {
                a.recycle();
            }
        }

        // Runs after the attributes are applied so that the description matches the initial
        // favorite state.
        updateContentDescription();
    }

    public final void setFavoriteButtonVisibility(boolean visible) {
        favoriteAndDistanceView.setShowFavorite(visible);
        // when we configure that the favorite button should be visible, we also want it to be fully visible when needed
        // as a result, we only need to check if this thing needs to be hidden
        if (visible || favoriteAndDistanceView.arrow.getVisibility() != GONE || favoriteAndDistanceView.distanceView.getVisibility() != GONE) {
            ViewUtils.setVisible(favoriteAndDistanceView, true);
        } else {
            ViewUtils.setVisible(favoriteAndDistanceView, false);
        }
    }

    /**
     * Generate content description
     */
    public final void updateContentDescription() {
        CharSequence description;
        String titleText = titleView.getText().toString();
        // For the current position, whether by flag or by a title equal to the current-position
        // string, the description is only the title.
        if (!isCurrentPosition && !titleText.equals(getContext().getString(R.string.haf_current_position))) {
            // The favorite button gets its own add/remove description that matches the current
            // favorite flag.
            favoriteAndDistanceView.favoriteButton.setContentDescription(favoriteAndDistanceView.favorite
                    ? getContext().getString(R.string.haf_descr_conn_remove_favorite)
                    : getContext().getString(R.string.haf_descr_conn_add_favorite));
            String fdc;
            // With the favorite shown, the distance text and a yes/no word are formatted together;
            // otherwise only the distance text is used.
            if (favoriteAndDistanceView.showFavorite) {
                fdc = getContext().getString(R.string.haf_descr_distance_favorite,
                        favoriteAndDistanceView.distanceText,
                        getContext().getString(favoriteAndDistanceView.favorite ? R.string.haf_yes : R.string.haf_no));
            } else {
                fdc = favoriteAndDistanceView.distanceText;
            }
            SpannableStringBuilder combinedDescription = new SpannableStringBuilder();
            if (descriptionSource != null) {
                combinedDescription.append(((BaseViewModel) descriptionSource).getTitle());
            }
            // names of the means of transport at this location
            Context productsContext = productsView.getContext();
            LocationProductsView.LocationProductList productLines = productsView.productLines;
            String productsDescription;
            // The prefix string is followed by ", name" for each line name; for example, names A
            // and B give "<prefix>, A, B".
            if (productLines != null && productLines.lineNames.size() != 0) {
                StringBuilder productsBuilder = new StringBuilder(productsContext.getString(R.string.haf_descr_stationlist_meansoftransport));
                for (String lineName : productLines.lineNames) {
                    productsBuilder.append(", ");
                    productsBuilder.append(lineName);
                }
                productsDescription = productsBuilder.toString();
            } else {
                productsDescription = "";
            }
            // The parts are always joined with ", ", so empty parts still leave their separators
            // in place.
            description = new SpannableStringBuilder(titleText)
                    .append(", ")
                    .append(fdc)
                    .append(", ")
                    .append(productsDescription)
                    .append(", ")
                    .append(combinedDescription);
        } else {
            description = titleText;
        }
        setContentDescription(description);
    }

    public LocationView(Context context) {
        super(context);
        initViews(null);
    }

    public LocationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public void updateFavoriteAndDistance() {
        // viewModel must already be set; it is used here without a null check. When the direction
        // is hidden, the whole widget is hidden if its favorite button is GONE; otherwise only the
        // direction is turned off.
        if (viewModel.isDirectionHidden()) {
            if (favoriteAndDistanceView.favoriteButton.getVisibility() == GONE) {
                ViewUtils.setVisible(favoriteAndDistanceView, false);
            } else {
                favoriteAndDistanceView.setShowDirection(false);
            }
        } else {
            // The current point comes from the view model and the target from its location; both
            // are handed to the widget before the direction is shown.
            GeoPoint curLoc = viewModel.geoPoint;
            GeoPoint loc = viewModel.location.getPoint();
            ViewUtils.setVisible(favoriteAndDistanceView, true);
            favoriteAndDistanceView.setCurrentLocation(curLoc);
            favoriteAndDistanceView.setLocation(loc);
            favoriteAndDistanceView.setShowDirection(true);
            // force redraw of the direction
            favoriteAndDistanceView.requestLayout();
        }
        // Refreshed after the visibility changes so the spoken distance and favorite state match
        // what is shown.
        updateContentDescription();
    }

    public void setViewModel(LocationListItem viewModel) {
        this.viewModel = viewModel;
        // The rest of the binding is done by ActionTask, scheduled through AppUtils.runOnUiThread,
        // after the model is stored.
        AppUtils.runOnUiThread(new ActionTask(this));
    }
}
