/*
 * Horizontal row for one ticket that inflates its layout into itself and holds an image, a name
 * and an info text view, looked up by ID once inflation is done.
 */
package de.talnolor.ticketing;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

import app.format.ViewUtils;

public class TicketEntryView extends LinearLayout {

    public ImageView imageView;

    public TextView nameView;

    public TextView infoView;

    public TicketEntryView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_ticket_entry, this, true);

        // These lookups only work after the inflate call above has attached the layout to this
        // view.
        imageView = findViewById(de.talnolor.common.R.id.image_ticket_entry);
        nameView = findViewById(de.talnolor.common.R.id.text_ticket_name);
        infoView = findViewById(de.talnolor.common.R.id.text_ticket_info);
    }

    public void setImageVisibility(boolean visible) {
        ViewUtils.setVisible(imageView, visible);
    }

    /**
     * Setting text also forces the view visible, and a view missing from the layout is skipped
     * silently.
     */
    public void setInfoText(CharSequence text) {
        if (infoView != null) {
            infoView.setText(text);
            infoView.setVisibility(VISIBLE);
        }
    }

    public void setNameText(CharSequence text) {
        if (nameView != null) {
            nameView.setText(text);
            nameView.setVisibility(VISIBLE);
        }
    }
}
