/*
 * Builds a vertical list row in code, with four text lines above a horizontal status row that
 * holds a progress spinner, an image and a text, and exposes setters the list code calls for each
 * ticket. The validity lines and the status image switch to GONE when given nothing, so the row
 * shrinks instead of leaving gaps. The error flag changes only the status text colour, and
 * clearing it restores the colour captured at construction.
 */
package de.talnolor.ticketing.web.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List entry of one stored web ticket: title, price, validity begin and end, and a status row with
 * image and text. While the ticket loads a progress indicator is shown; a failed load shows the
 * status in the error colour.
 */
public class TicketWebTicketView extends LinearLayout {

    public final TextView titleView;
    public final TextView priceView;
    public final TextView validityBeginView;
    public final TextView validityEndView;
    public final ImageView statusImageView;
    public final TextView statusTextView;
    public final ProgressBar progressView;
    /**
     * The status text's colour as first created; setError(false) goes back to it, so it has to be
     * read before any error colour is applied.
     */
    private final int statusTextColor;

    public TicketWebTicketView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        priceView = new TextView(context);
        validityBeginView = new TextView(context);
        validityEndView = new TextView(context);
        addView(titleView);
        addView(priceView);
        addView(validityBeginView);
        addView(validityEndView);

        LinearLayout statusRow = new LinearLayout(context);
        statusRow.setOrientation(HORIZONTAL);
        statusImageView = new ImageView(context);
        statusTextView = new TextView(context);
        progressView = new ProgressBar(context);
        // Indeterminate and hidden at first; only setLoading shows it, placed ahead of the image
        // and text in the status row.
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        statusRow.addView(progressView);
        statusRow.addView(statusImageView);
        statusRow.addView(statusTextView);
        addView(statusRow);
        statusTextColor = statusTextView.getCurrentTextColor();
    }

    public void setTextTicketTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setTextTicketPrice(CharSequence text) {
        priceView.setText(text);
    }

    /**
     * An empty text hides the line.
     */
    public void setTextTicketValidityBegin(CharSequence text) {
        setTextOrGone(validityBeginView, text);
    }

    public void setTextTicketValidityEnd(CharSequence text) {
        setTextOrGone(validityEndView, text);
    }

    public void setTextTicketStatus(CharSequence text) {
        statusTextView.setText(text);
    }

    /**
     * A resource id of 0 clears the image.
     */
    public void setImageTicketStatus(int resId) {
        if (resId != 0) {
            statusImageView.setImageResource(resId);
            statusImageView.setVisibility(VISIBLE);
        } else {
            statusImageView.setImageDrawable(null);
            // The image is hidden as well as cleared, which takes its slot out of the row's
            // layout.
            statusImageView.setVisibility(GONE);
        }
    }

    public void setLoading(boolean loading) {
        progressView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setError(boolean error) {
        statusTextView.setTextColor(error ? getContext().getColor(de.talnolor.R.color.haf_red) : statusTextColor);
    }

    private static void setTextOrGone(TextView view, CharSequence text) {
        view.setText(text);
        // Null and zero-length text both hide the line, while a text of a single space has length
        // 1 and stays visible as a blank line.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
