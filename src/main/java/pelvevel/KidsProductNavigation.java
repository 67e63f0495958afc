/*
 * Builds the kids navigation item for walking to a station and taking the product that departs
 * there. The title and text come from the walking section gis. destinationText shows the line
 * signet of connection, followed by its formatted departure time.
 */
package pelvevel;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import de.talnolor.common.R;

import app.config.AppConfig;
import app.format.ProductIconProvider;
import app.format.TransitTextFormat;
import app.journey2.GisSection;
import app.journey2.JourneyWithSections;
import app.journey2.ProductHolder;
import source.KidsProductSource;
import app.dravitor.ViewContextHolder;
import app.span.ProductSignetSpan;

public class KidsProductNavigation extends PelveVelBase {

    public KidsProductNavigation(GisSection gis, JourneyWithSections connection,
                                 ProductIconProvider productLineIcon, KidsProductSource formatter) {
        title = gis.getArrivalStop().getLocation().getName();
        // formatter must be a ViewContextHolder, because its context supplies every string built
        // here.
        ViewContextHolder holder = (ViewContextHolder) formatter;
        walkText = holder.context.getText(R.string.haf_kids_navigate_walk_to_station);
        icon = productLineIcon.getDrawable();
        SpannableStringBuilder sb = new SpannableStringBuilder();

        ProductIconProvider service = new ProductIconProvider(holder.context, ((ProductHolder) connection).getProduct());
        // The span covers only the line's long name; the departure-time text appended next stays
        // unstyled.
        sb.append(connection.getIcon().getLongName(),
                new ProductSignetSpan(holder.context, service.getColor(),
                        service.getStyle(), service.getIconResourceId(),
                        service.getLabel(),
                        AppConfig.instance.getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(holder.context.getString(R.string.haf_kids_navigate_afterstation_product_text,
                TransitTextFormat.formatStopTime(holder.context,
                        connection.getDepartureStop().getDepartureTime(), true)));
        destinationText = sb;

        // A duration of -1 is shown as 0. The formatted string is parsed as HTML, so markup in the
        // resource is rendered.
        text.setValue(Html.fromHtml(holder.context.getString(R.string.haf_kids_navigate_additional_duration, (gis.getDuration() == -1) ? 0 : gis.getDuration())));
    }

}
