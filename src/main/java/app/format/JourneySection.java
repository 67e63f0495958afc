/*
 * Wraps a journey section, a journey or a walk together with a line descriptor, adding a display
 * order and a line style on top of the product icon data from ProductIconProvider.
 */
package app.format;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import app.journey2.LineDescriptor;
import app.journey2.LineStyleInfo;
import app.journey3.CommonUtils;

public class JourneySection extends ProductIconProvider {

    public final LineDescriptor detailStyle;

    public JourneySection(Context ctx, app.journey2.JourneySection journey, LineDescriptor style) {
        super(ctx, journey);
        detailStyle = style;
    }

    public JourneySection(Context ctx, Journey journey, LineDescriptor style) {
        super(ctx, journey);
        detailStyle = style;
    }

    public JourneySection(Context ctx) {
        // The walk constructor uses the walk product key and a LineStyleInfo built from the common
        // walk line style.
        super(ctx, ctx.getResources().getString(R.string.haf_prodkey_walk));
        detailStyle = new LineStyleInfo(null, null, null, CommonUtils.getWalkLineStyle());
    }

    public static JourneySection create(Context ctx, app.journey2.JourneySection journey) {
        // Takes the descriptor from the journey section itself.
        return new JourneySection(ctx, journey, journey.getDetailStyle());
    }

    public int getDisplayOrder() {
        // LineStyleInfo styles use the product colour, or the signet text colour when the product
        // colour is white (-1). Other descriptors supply their own colour.
        if (detailStyle instanceof LineStyleInfo) {
            // For example, a colour of -1 returns getStyle(), while any other colour value is
            // returned unchanged.
            return (getColor() == -1) ? getStyle() : getColor();
        }
        return detailStyle.getOrder();
    }

    public TalnolorDataTypes.LineStyle getLineStyle() {
        return detailStyle.getLineStyle();
    }

}
