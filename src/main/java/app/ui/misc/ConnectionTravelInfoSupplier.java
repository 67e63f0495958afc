/*
 * Acts as a zero-argument Kotlin function that looks up one child of a ConnectionTravelInfoView on
 * each call. The view and type are fixed at construction, and invoke() chooses by type, handing
 * the text-view cases to getTextView(). Every call repeats the findViewById lookup, so the result
 * follows the view's current layout.
 */
package app.ui.misc;

import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.ui.view.ConnectionTravelInfoView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.TextViewWithIcons;

public final class ConnectionTravelInfoSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    /**
     * Picks the child view invoke() returns: 0 is the illustrated message list, 1 to 8 are text views,
     * and anything else is the non-illustrated info text.
     */
    public final int infoType;

    public final ConnectionTravelInfoView travelInfoView;

    public ConnectionTravelInfoSupplier(ConnectionTravelInfoView view, int type) {
        // The arity of 0 matches Function0's no-argument invoke().
        super(0);

        this.infoType = type;
        this.travelInfoView = view;
    }

    /**
     * Maps types 1 to 7 to their own text ids; 8 and any other value fall to the default, so type
     * 8 yields text_connection_time_work.
     */
    public TextView getTextView() {
        TextView textView;
        switch (infoType) {
            case 1:
                textView = (TextView) this.travelInfoView.findViewById(
                        R.id.text_connection_changes);
                break;
            case 2:
                textView = (TextView) this.travelInfoView.findViewById(
                        R.id.text_connection_distance);
                break;
            case 3:
                textView = (TextView) this.travelInfoView.findViewById(
                        R.id.text_connection_duration);
                break;
            case 4:
                textView = (TextView) this.travelInfoView.findViewById(R.id.text_connection_eco);
                break;
            case 5:
                textView = (TextView) this.travelInfoView.findViewById(
                        R.id.text_connection_negative_altitude);
                break;
            case 6:
                textView = (TextView) this.travelInfoView.findViewById(
                        R.id.text_connection_positive_altitude);
                break;
            case 7:
                textView = (TextView) this.travelInfoView.findViewById(
                        R.id.text_connection_price);
                break;
            default:
                textView = (TextView) this.travelInfoView.findViewById(
                        R.id.text_connection_time_work);
                break;
        }
        return textView;
    }

    @Override
    public Object invoke() {
        Object obj;
        switch (this.infoType) {
            case 0:
                ConnectionTravelInfoView view = travelInfoView;
                // Gives null instead of a lookup when the view's illustrated flag is false, so
                // callers must handle a null list for type 0.
                obj = view.illustrated ? ((CustomListView) view.findViewById(
                        R.id.rt_connection_lower_message_list_illustrated)) : null;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Type 8 has no case of its own in getTextView and lands in its default branch.
                obj = getTextView();
                break;
            default:
                // Reached for negative types and for types above 8, such as -1 or 9.
                obj = (TextViewWithIcons) this.travelInfoView.findViewById(R.id.text_connection_travel_infos_non_illustrated);
                break;
        }
        return obj;
    }
}
