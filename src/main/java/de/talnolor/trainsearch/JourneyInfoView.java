/*
 * Custom layout that inflates journey info content into itself and fills its child views from a
 * MatchingJourney. The constructor binds the child views by id once. setAndShowData then computes
 * a description, a date, an operation-days text and a product icon, and pushes each to its view; a
 * null journey clears them all.
 */
package de.talnolor.trainsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.talnolor.android.R;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MatchingJourney;
import de.talnolor.ui.view.ProductSignetView;

import app.journey2.TimetableKey;

import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.format.ProductIconProvider;

/**
 * This View shows all relevant journey information for the user to identify the train in question.
 */
public class JourneyInfoView extends ConstraintLayout {

    /**
     * Index of the first list item, read by firstItemValue.
     */
    public static final int DEFAULT_VALUE;

    public ProductSignetView productSignetView;
    public TextView descriptionView;
    public ImageView productIconView;
    public TextView dateView;
    public TextView operationDaysView;

    static {
        DEFAULT_VALUE = 0;
    }

    public JourneyInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // this layout's own children.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_journey_info_content,
                this, true);

        productSignetView = content.findViewById(de.talnolor.common.R.id.text_train_name);
        descriptionView = content.findViewById(de.talnolor.common.R.id.text_journey_description);
        productIconView = content.findViewById(de.talnolor.common.R.id.image_trainsearch_product_icon);
        dateView = content.findViewById(de.talnolor.common.R.id.text_train_date);
        operationDaysView = content.findViewById(de.talnolor.common.R.id.text_journey_operation_days);
    }

    /**
     * Joins origin, the arrow string resource and destination with spaces, or returns an empty
     * string if either end is missing.
     */
    private String createDescription(MatchingJourney journey) {
        if (journey.getOrigin() == null || journey.getDestination() == null) {
            return "";
        }
        return journey.getOrigin() + " " + getContext().getString(R.string.haf_arrow_right) + " " + journey.getDestination();
    }

    /**
     * Text of the first entry's item, or null for a null or empty list.
     */
    public static String firstItemValue(JourneyPropertyList<TimetableKey> list) {
        if (list != null && list.size() > 0) {
            return list.get(DEFAULT_VALUE).getItem().getText();
        }
        return null;
    }

    /**
     * All values start empty or null, so a null journey clears the icon and passes empty text to
     * every text field.
     */
    public void setAndShowData(MatchingJourney matchingJourney) {
        String description = "";
        String date = "";
        String operationDays = "";
        Drawable productIcon = null;
        if (matchingJourney != null) {
            description = createDescription(matchingJourney);

            if (matchingJourney.getJourneyDate() != null) {
                date = TransitTextFormat.formatDate(getContext(), matchingJourney.getJourneyDate());
            }

            // Falls back to the stop sequence's operation days only when the journey's own list
            // gives no text and its stops are already loaded.
            operationDays = firstItemValue(matchingJourney.getOperationDays());
            if (TextUtils.isEmpty(operationDays) && matchingJourney.hasStopSequenceLoaded()) {
                operationDays = firstItemValue(matchingJourney.getAllStops().getOperationDays());
            }

            productIcon = new ProductIconProvider(getContext(), matchingJourney).getDrawable();
        }

        // The signet and icon views are null-checked here; the text views are handed to ViewUtils
        // as they are.
        if (productSignetView != null) {
            productSignetView.setProductAndVisibility(matchingJourney);
        }
        if (productIconView != null) {
            productIconView.setImageDrawable(productIcon);
        }
        ViewUtils.setTextOrHide(descriptionView, description);
        ViewUtils.setTextOrHide(dateView, date);
        ViewUtils.setTextOrHide(operationDaysView, operationDays);
    }
}
