/*
 * Inflates a fixed layout into itself and shows one Event in it: the name, a location line built
 * from the formatted date and the location name, and an image. The image is loaded from the
 * event's URL when there is one, otherwise it is the event's category icon. The optional
 * ellipsize_lines attribute limits both texts to one line, and the view is always clickable.
 */
package de.talnolor.ui.events;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Event;
import de.talnolor.ui.view.OnlineImageView;
import app.format.TransitTextFormat;

public class EventView extends RelativeLayout {
    private TextView nameView;
    private TextView locationView;
    private OnlineImageView imageView;
    private Event event;

    public EventView(Context context) {
        super(context);
        initView(null);
    }

    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public EventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with attachToRoot true adds the layout to this view, so the findViewById calls
        // below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_event, this, true);

        nameView = findViewById(R.id.name);
        locationView = findViewById(de.talnolor.common.R.id.location_name);
        imageView = findViewById(de.talnolor.common.R.id.online_image);

        // This must run after the lookups, because setEllipsizeLines uses nameView and
        // locationView.
        applyAttributes(attrs);

        setClickable(true);
    }

    private void applyAttributes(AttributeSet attrs) {
        // The one-argument constructor passes null, so no attributes are read and the texts keep
        // the layout's line settings.
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EventView, 0, 0);
        try {
            setEllipsizeLines(a.getBoolean(R.styleable.EventView_ellipsize_lines, false));
        } finally {
            a.recycle();
        }
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event evt) {
        // evt must not be null and must have a location, since its name, date and location are
        // read at once.
        event = evt;
        nameView.setText(event.getName());
        locationView.setText(getResources().getString(de.talnolor.common.R.string.haf_event_text_location,
                TransitTextFormat.formatDate(getContext(), event.getDate()), event.getLocation().getName()));

        // A URL takes precedence. Otherwise a new EventCategoryModel is built on each call to pick
        // the icon.
        if (evt.getImageUrl() != null) {
            imageView.setResizeBitmap(true);
            imageView.setImageUrl(evt.getImageUrl());
        } else {
            imageView.setImageDrawable(new EventCategoryModel(getContext()).getEventIcon(evt));
        }
    }

    public void setEllipsizeLines(boolean value) {
        // true keeps both texts on a single line; false lets them wrap.
        nameView.setSingleLine(value);
        locationView.setSingleLine(value);
    }
}
