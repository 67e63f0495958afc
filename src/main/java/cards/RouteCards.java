package cards;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.navigation.card.JourneyNavigateCard;
import app.navigation.card.NavigateCardModel;
import app.navigation.card.NavigateStartCard;
import app.navigation.card.NavigationProgress;
import app.navigation.card.WalkChangeCard;
import de.talnolor.data.TalnolorDataTypes;

/**
 * The navigation cards of a route, in page order: the start card first, then one card per ride
 * and one per walk or change. A check-in right before or a check-out right after a walk gets no
 * card of its own; that walk's card shows it. Every card follows the given navigation progress.
 */
public final class RouteCards<A extends List<NavigateCardModel>, B extends NavigationProgress> {

    public final A cards;

    @SuppressWarnings("unchecked")
    public RouteCards(Context context, Connection route, LiveData<NavigationProgress> progress) {
        List<NavigateCardModel> cards = new ArrayList<>();
        cards.add(new NavigateStartCard(context, route, progress));
        for (int i = 0; i < route.getSectionCount(); i++) {
            JourneySection section = route.getSection(i);
            if (section instanceof JourneyWithSections) {
                cards.add(new JourneyNavigateCard(context, route, i, progress));
            } else if (section instanceof GisSection) {
                TalnolorDataTypes.IVGisType type = ((GisSection) section).getType();
                boolean shownByWalk = (type == TalnolorDataTypes.IVGisType.CHECKIN && isWalk(route, i + 1))
                        || (type == TalnolorDataTypes.IVGisType.CHECKOUT && isWalk(route, i - 1));
                if (!shownByWalk) {
                    cards.add(new WalkChangeCard(context, route, i, progress));
                }
            }
        }
        this.cards = (A) cards;
    }

    /**
     * Whether the section at index is a walk or change that gets its own card, that is a
     * GisSection other than a check-in or check-out.
     */
    private static boolean isWalk(Connection route, int index) {
        if (index < 0 || index >= route.getSectionCount() || !(route.getSection(index) instanceof GisSection)) {
            return false;
        }
        TalnolorDataTypes.IVGisType type = ((GisSection) route.getSection(index)).getType();
        return type != TalnolorDataTypes.IVGisType.CHECKIN && type != TalnolorDataTypes.IVGisType.CHECKOUT;
    }
}
