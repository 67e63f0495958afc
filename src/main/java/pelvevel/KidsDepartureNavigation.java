/*
 * Builds the kids navigation item for boarding a departing line. The title is the journey's
 * destination, walkText is an instruction naming the line, and text is the frequency text from the
 * formatter. detailText is a row of product signets for the other lines in the journey's frequency
 * list. When KIDS_NAVIGATION_PLATFORM_AT_TOP is on, destinationText holds the departure platform.
 * The formatter must be a FrequencyTextBuilder, since every text is produced through that cast,
 * and getJourneys and refresh reuse the stored journey and formatter.
 */
package pelvevel;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Pair;

import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.format.ProductIconProvider;
import app.journey2.JourneyList;
import app.journey2.JourneyWithSections;
import source.KidsDepartureSource;
import app.dravitor.FrequencyTextBuilder;
import signet.SignetRenderer;
import app.span.ProductSignetSpan;

public class KidsDepartureNavigation extends PelveVelBase {

    public final KidsDepartureSource formatter;
    public final JourneyWithSections journey;
    public final boolean platformAtTop;

    public KidsDepartureNavigation(JourneyWithSections journey, ProductIconProvider productLineIcon,
                                   KidsDepartureSource formatter) {
        super();
        this.journey = journey;
        this.formatter = formatter;
        // Read once here; the constructor and refresh both pass its inverse to buildFrequencyText,
        // so the two results stay consistent.
        this.platformAtTop = AppConfig.instance.getBoolean("KIDS_NAVIGATION_PLATFORM_AT_TOP", false);
        icon = productLineIcon.getDrawable();
        product = journey;
        FrequencyTextBuilder textBuilder = (FrequencyTextBuilder) formatter;
        walkText = textBuilder.context.getString(R.string.haf_kids_navigate_enter_station_instruction, journey.getName());
        title = journey.getDestination();
        text.setValue(textBuilder.buildFrequencyText(journey, !platformAtTop));

        SpannableStringBuilder productText = new SpannableStringBuilder();
        JourneyList frequency = journey.getFrequency();
        if (frequency != null && frequency.getJourneys() != null) {
            List<Journey> fjs = frequency.getJourneys();
            List<String> addedProductIcons = new ArrayList<>();
            // Seeding the list with the main journey's long name keeps its own line out of the
            // signet row.
            addedProductIcons.add(journey.getIcon().getLongName());
            // Example: main line "Bus 5" with frequency lines Bus 5, Tram 2, Tram 2 and Bus 7
            // produces "Tram 2 Bus 7": one signet per new long name, separated by a single space.
            for (Journey fj : fjs) {
                if (!addedProductIcons.contains(fj.getIcon().getLongName())) {
                    addedProductIcons.add(fj.getIcon().getLongName());
                    if (productText.length() > 0) {
                        productText.append(" ");
                    }
                    ProductIconProvider journeyService = new ProductIconProvider(textBuilder.context, (Product) fj);
                    // This local shadows the inherited icon field, which was already set from
                    // productLineIcon.
                    String icon = fj.getIcon().getLongName();
                    SignetRenderer.Builder builder = new SignetRenderer.Builder(textBuilder.context);
                    builder.setColors(journeyService.getColor(), journeyService.getStyle(),
                            journeyService.getIconResourceId());
                    builder.label = journeyService.getLabel();
                    builder.boldText = AppConfig.instance.getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
                    // Icon size and text size both use the haf_mini dimension, and horizontal
                    // padding is zero, which keeps adjacent signets compact.
                    int iconSize =
                            textBuilder.context.getResources().getDimensionPixelSize(de.talnolor.R.dimen.haf_mini);
                    int textSize =
                            textBuilder.context.getResources().getDimensionPixelSize(de.talnolor.R.dimen.haf_mini);
                    builder.iconSize = iconSize;
                    builder.textSize = textSize;
                    builder.paddingLeft = 0;
                    builder.paddingRight = 0;
                    ProductSignetSpan signetSpan = new ProductSignetSpan(textBuilder.context, builder, null);
                    int prevLength = productText.length();
                    productText.append(icon);
                    // The span covers exactly the long name just appended, from the previous
                    // length to the new end.
                    productText.setSpan(signetSpan, prevLength, productText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // With no frequency list, or no new lines in it, detailText is an empty builder, so
        // hasDetails returns false.
        detailText = productText;

        if (platformAtTop) {
            SpannableStringBuilder destinationText = new SpannableStringBuilder();

            List<Pair<Journey, Stop>> journeyStops = textBuilder.collectJourneyStops(journey);
            // The index is chosen from the collected journey/stop pairs for the journey's day
            // count. An index at or past the list size leaves destinationText empty instead of
            // throwing.
            int relevantIndex = textBuilder.findBestIndex(journeyStops, journey.getDate().toDayCount());
            Spanned platformText =
                    relevantIndex < journeyStops.size() ? textBuilder.buildPlatformText(journeyStops.get(relevantIndex).second.getDeparturePlatform()) : null;
            if (platformText != null) {
                destinationText.append(platformText);
            }

            this.destinationText = destinationText;
        }
    }

    @Override
    public List<Journey> getJourneys() {
        JourneyList frequency = journey.getFrequency();
        List<Journey> fjs = null;
        if (frequency != null && frequency.getJourneys() != null) {
            List<String> addedProductIcons = new ArrayList<>();
            // This step removes duplicates by name plus destination, not by the icon long name
            // used for detailText, so one line going to two destinations yields two entries;
            // seeding with the main journey's key keeps that journey out of the list.
            addedProductIcons.add(journey.getName() + journey.getDestination());
            fjs = new ArrayList<>();
            for (Journey fj : frequency.getJourneys()) {
                if (!addedProductIcons.contains(fj.getName() + fj.getDestination())) {
                    fjs.add(fj);
                    addedProductIcons.add(fj.getName() + fj.getDestination());
                }
            }
        }
        // Null when the journey has no frequency list; an empty list when every frequency journey
        // repeats an earlier key.
        return fjs;
    }

    @Override
    public void refresh() {
        // Rebuilds only text; detailText and destinationText keep their constructor values.
        text.setValue(((FrequencyTextBuilder) this.formatter).buildFrequencyText(journey, !platformAtTop));
    }

}
