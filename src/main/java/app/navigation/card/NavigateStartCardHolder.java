package app.navigation.card;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.talnolor.common.R;

import util.LockHolder;

/**
 * Fragment for the start card. Besides the base card it only fills in the departure location name.
 */
public class NavigateStartCardHolder extends NavigateCardFragment {

    public NavigateStartCard startCard;


    public NavigateStartCardHolder(@NonNull NavigateStartCard startCard) {
        super(startCard);
        this.startCard = startCard;
        // only acquires and releases the shared monitor
        synchronized (LockHolder.getLock()) {}
    }

    @Override
    public void bindViews(@NonNull final View view) {
        super.bindViews(view);
        TextView locationText = view.findViewById(R.id.text_navigate_card_location);
        // Without this view in the layout, the name is simply not shown.
        if (locationText != null) {
            locationText.setText(startCard.locationName);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout comes from de.talnolor.android.R, while the view ids come from the common R.
        return de.talnolor.android.R.layout.haf_navigate_swipe_card_start;
    }

}
