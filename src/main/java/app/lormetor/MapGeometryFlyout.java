/*
 * A flyout for a map geometry: a simple header with the geometry's title, plus web content built
 * from the geometry's URL when there is one. Without a URL there is no content, so the flyout is
 * not expandable and has no peek view. Expanding loads the web content and collapsing resets it.
 */
package app.lormetor;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.talnolor.android.map.R;
import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.data.MapGeometry;
import kotlin.Unit;

public final class MapGeometryFlyout extends FlyoutPage {
    public final FlyoutContent content;
    public final View headerView;

    public MapGeometryFlyout(Context context, MapGeometry mapGeometry) {
        super(context);

        headerView = View.inflate(context, R.layout.haf_flyout_simple_header, null);
        TextView titleView = (TextView) headerView.findViewById(R.id.text_title);
        // The title view may be missing from the layout, in which case no title is set.
        if (titleView != null) {
            titleView.setText(mapGeometry.getTitle());
        }

        String url = mapGeometry.getUrl();
        content = url != null ? new FlyoutWebView(context, url) : null;
        if (content != null) {
            // Each callback from the web content binds the expanded content to the flyout again.
            content.callback = () -> {
                attachToFlyout();
                return Unit.INSTANCE;
            };
        }
    }

    @Override
    public View getPeekView() {
        // The peek view is the web content's own view, or null without content.
        return content != null ? content.view : null;
    }

    @Override
    public boolean hasContent() {
        // Content here can only be a FlyoutWebView, so this is true exactly when a URL was given.
        return content != null && content instanceof FlyoutWebView;
    }

    @Override
    public TalnolorDataTypes.FlyoutType getType() {
        return TalnolorDataTypes.FlyoutType.MAP_GEOMETRY;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return content != null;
    }

    @Override
    public void onCollapsed() {
        if (content != null) {
            content.reset();
        }
    }

    @Override
    public void onExpanded() {
        if (content != null) {
            content.load();
        }
    }
}
