/*
 * Shows one event with its name, a line of formatted time and location name, and an image.
 * setEvent chooses the image in this order: a remote image loaded from the event's address string,
 * else a drawable named after the event's code, else the icon name of the configured event group
 * whose id matches the event's group id, else no image. The view inflates its own layout in the
 * constructor and is made clickable.
 */
package de.talnolor.events;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import app.config2.ConfigRepository;
import app.format.TransitTextFormat;
import app.journey2.LocationEntry;
import app.wellalin.WellaLinPredicate;

import de.talnolor.android.events.R;
import de.talnolor.data.request.events.EventGroup;
import de.talnolor.data.request.events.EventGroupConfiguration;
import de.talnolor.ui.view.OnlineImageView;
import de.talnolor.utils.GraphicUtils;

public class EventView extends RelativeLayout {

    public TextView eventNameView;
    public TextView locationNameView;
    public OnlineImageView imageView;
    public LocationEntry event;

    public EventView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_event, this, true);
        eventNameView = (TextView) findViewById(R.id.event_name);
        locationNameView = (TextView) findViewById(R.id.location_name);
        imageView = (OnlineImageView) findViewById(R.id.online_image);
        setClickable(true);
    }

    /**
     * Passing true limits each of the two text views to a single line.
     */
    public void setEllipsizeLines(boolean singleLine) {
        eventNameView.setSingleLine(singleLine);
        locationNameView.setSingleLine(singleLine);
    }

    public void setEvent(LocationEntry event) {
        this.event = event;

        eventNameView.setText(event.getName());
        // event.getLocation() is dereferenced, so every event passed in must carry a location.
        locationNameView.setText(getResources()
                .getString(R.string.haf_event_text_location,
                        TransitTextFormat.formatTime(getContext(), event.getDate()),
                        event.getLocation().getName()));

        if (event.getAddress() != null) {
            imageView.setResizeBitmap(true);
            imageView.setImageUrl(event.getAddress());
        } else {
            String categoryIcon = null;
            LiveData<EventGroupConfiguration> eventGroupsLiveData =
                    ConfigRepository.getInstance().loadEventGroups(getContext());
            Transformations.map(eventGroupsLiveData, WellaLinPredicate.eventGroupPredicate::apply);
            // getValue returns only what is loaded at this moment, which may be null; in that case
            // the group lookup is skipped and only the event code can supply an icon.
            EventGroupConfiguration eventGG = eventGroupsLiveData.getValue();

            // A non-empty event code takes precedence over the group's icon.
            if (!TextUtils.isEmpty(event.getCode())) {
                categoryIcon = event.getCode();
            } else {
                EventGroup eventGroup = null;
                String eventGroupId = event.getGroupId();
                if (eventGroupId != null && eventGG != null) {
                    // Linear search by id; the first group with a matching id is used.
                    for (EventGroup eg : eventGG.getEventGroups()) {
                        if (eg.getId().equals(eventGroupId)) {
                            eventGroup = eg;
                            break;
                        }
                    }
                }
                if (eventGroup != null) {
                    categoryIcon = eventGroup.getIconName();
                }
            }
            Drawable drawable = null;
            if (!TextUtils.isEmpty(categoryIcon)) {
                // The prefix is applied to either source, so code "concert" becomes drawable name
                // haf_concert.
                categoryIcon = "haf_" + categoryIcon;
                drawable = GraphicUtils.getDrawableByName(getContext(), categoryIcon);
            }
            // Passing null clears any image left from a previous event when the view is reused.
            imageView.setImageDrawable(drawable);
        }
    }
}
