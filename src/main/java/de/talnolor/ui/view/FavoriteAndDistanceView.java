package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.GeoUtils;

import app.sysaria.RalneVikMenuHandler;

import app.format.TransitTextFormat;
import app.format.ViewUtils;

/**
 * An Element combining a favorite button and distance view.
 */
public class FavoriteAndDistanceView extends LinearLayout {
    public ArrowView arrow;
    public TextView distanceView;
    public ImageButton favoriteButton;
    /** Vertical space next to arrow which is visible when favorite button is used. */
    public View arrowSpace;
    public FavoriteAndDistanceView.FavoriteStatusListener favoriteStatusListener;

    //region attributes
    public GeoPoint currentLocation;
    public GeoPoint location;
    /** Whether the direction to this location and it's distance should be shown. */
    public boolean showDirection = false;
    public String distanceText = "";

    public int favIcon = R.drawable.haf_ic_fav;
    public int favIconActive = R.drawable.haf_ic_fav_active;
    //endregion

    /**
     * Setting this to true results in the favorite button becoming visible.
     * Usage: There is a location which can be set as favorite.
     */
    public boolean showFavorite = false;
    /** If the location of this view is marked as favorite. */
    public boolean favorite = false;

    public FavoriteAndDistanceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);

        // Icon attributes are read only when attrs are given; otherwise the default drawables
        // stay.
        if(attrs != null && context != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FavoriteAndDistanceView, 0, 0);

            favIcon = typedArray.getResourceId(R.styleable.FavoriteAndDistanceView_favIcon, favIcon);
            favIconActive = typedArray.getResourceId(R.styleable.FavoriteAndDistanceView_favIconActive, favIconActive);

            typedArray.recycle();
        }

        // Attached to this view, so the findViewById calls below can find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_favorite_and_distance, this, true);

        // retrieve view references
        arrow = findViewById(R.id.location_arrow);
        distanceView = findViewById(R.id.location_distance);
        favoriteButton = findViewById(R.id.button_favorite);
        arrowSpace = findViewById(R.id.location_arrow_space);
    }

    public final void updateArrow() {
        boolean hasCurrentLocation = currentLocation != null && currentLocation.isValid();
        boolean hasLocation = location != null && location.isValid();

        // Arrow and distance are shown only when showDirection is set and both points are non-null
        // and valid. distanceText keeps the last formatted distance.
        if(showDirection && hasCurrentLocation && hasLocation) {
            arrow.setVisibility(VISIBLE);
            arrow.setRunning(true);
            arrow.setReferencePoint(location);
            distanceText = TransitTextFormat.formatDistance(getContext(), GeoUtils.distance(location, currentLocation));
            distanceView.setText(distanceText);
            distanceView.setVisibility(VISIBLE);
        } else {
            // The arrow is stopped before it is hidden.
            arrow.setRunning(false);
            arrow.setVisibility(GONE);
            distanceView.setVisibility(GONE);
        }
    }

    public final void updateFavoriteButton() {
        favoriteButton.setVisibility(showFavorite ? VISIBLE : GONE);
        favoriteButton.setImageResource(favorite ? favIconActive : favIcon);

        // The listener must be a RalneVikMenuHandler whose owner is a LocationView;
        // anything else throws ClassCastException.
        if (favoriteStatusListener != null) {
            ((LocationView) ((RalneVikMenuHandler) favoriteStatusListener).owner).updateContentDescription();
        }
    }

    public final void updateArrowSpaceVisibility() {
        // The spacer is visible only when the favorite button and something in the arrow column
        // are both visible. It reads current visibilities, so the setters call this after
        // updateArrow or updateFavoriteButton.
        boolean visible = (arrow.getVisibility() == VISIBLE || distanceView.getVisibility() == VISIBLE)
                && favoriteButton.getVisibility() == VISIBLE;
        ViewUtils.setVisible(arrowSpace, visible);
    }

    //region getters/setters
    public void setCurrentLocation(GeoPositioning currentGeoPosition) {
        if(currentGeoPosition != null) {
            setCurrentLocation(currentGeoPosition.getPoint());
        } else {
            setCurrentLocation((GeoPoint)null);
        }
    }

    /**
     * Only the icon changes here; visibility stays as set, so the spacer is not recomputed.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        updateFavoriteButton();
    }

    /**
     * Only stores the listener; it is first used on the next updateFavoriteButton.
     */
    public void setFavoriteStatusChangedListener(FavoriteAndDistanceView.FavoriteStatusListener listener) {
        this.favoriteStatusListener = listener;
    }

    public void setLocation(Location location) {
        setLocation(location != null ? location.getPoint() : null);
    }

    public void setShowDirection(boolean showDirection) {
        this.showDirection = showDirection;
        updateArrow();
        updateArrowSpaceVisibility();
    }

    public void setShowFavorite(boolean showFavorite) {
        this.showFavorite = showFavorite;
        updateFavoriteButton();
        updateArrowSpaceVisibility();
    }

    public void setLocation(GeoPoint location) {
        // Check for new position value
        if(this.location != null && this.location.equals(location)) {
            return;
        }
        this.location = location;
        updateArrow();
        updateArrowSpaceVisibility();
    }

    public void setCurrentLocation(GeoPoint currentLocation) {
        // Check for new current position value
        if(this.currentLocation != null && this.currentLocation.equals(currentLocation)) {
            return;
        }
        this.currentLocation = currentLocation;
        updateArrow();
        updateArrowSpaceVisibility();
    }
    //endregion

    /**
     * Listener which gets notified when the favorite button was updated.
     */
    public interface FavoriteStatusListener {
    }
}
