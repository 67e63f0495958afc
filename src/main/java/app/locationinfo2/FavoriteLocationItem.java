/*
 * List item for a favorite location, shown in bold on one line with no icon. Its click toggles the
 * favorite flag through HistoryManager. When the location has messages, getInfoAction supplies an
 * adapter for them.
 */
package app.locationinfo2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.config.ScreenEventHandler;
import app.messages.MessageMappingRegistry;
import app.ui2.ListAdapterBase;
import app.ui2.SectionProvider;
import app.ui2.ViewListAdapter;
import app.homescreen.ModuleItem;
import history3.HistoryManager;

import de.talnolor.data.Location;
import de.talnolor.ui.view.FavoriteAndDistanceView;

public class FavoriteLocationItem extends LocationListItem {
    /**
     * Optional; when set it must also be a ScreenEventHandler, because the click casts it and
     * calls refresh before toggling.
     */
    public ModuleItem.ModuleMarker favoriteListener;

    public FavoriteLocationItem(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public int getMaxLines() {
        return 1;
    }

    @Override
    public View.OnClickListener createClickListener(FavoriteAndDistanceView favoriteDistanceView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteListener != null) {
                    ((ScreenEventHandler) favoriteListener).refresh();
                }

                // The new state is read back from HistoryManager rather than assumed, so the view
                // shows what was actually stored.
                boolean currentState = HistoryManager.isFavoriteWithMainMast(location);
                HistoryManager.setLocationAndMainMast(location, !currentState);

                favoriteDistanceView.setFavorite(HistoryManager.isFavoriteWithMainMast(location));
            }
        };
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    @Override
    public ListAdapterBase getInfoAction() {
        // A null location or zero messages gives no info action; otherwise a ViewListAdapter built
        // from the HomeNearbyDeparturesLocationInfo group is filled with this location.
        if (location != null && location.getMessageCount() > 0) {
            MessageMappingRegistry registry =
                    MessageMappingRegistry.getInstance(context);
            SectionProvider list =
                    new ViewListAdapter<>(context,
                            registry.groups.get("HomeNearbyDeparturesLocationInfo"), null);
            list.setData(location);
            return list;
        }
        return null;
    }
}
