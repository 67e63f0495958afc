/*
 * Base frame for content templates. setLocation pushes a location into every module from
 * getModules, then asks the tariff provider for a link for the location's external content. When a
 * link comes back, it shows or hides the button and divider depending on whether the link text is
 * non-empty.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.actions.TariffLinkProvider;

import de.talnolor.data.Location;

import java.util.Iterator;
import java.util.List;

import app.ui.misc.LocationReceiver;

import app.format.ViewUtils;

import kotlin.collections.EmptyList;

public abstract class ContentTemplateView extends FrameLayout {

    public final List<LocationReceiver> modules;

    public ContentTemplateView(
            final Context context,
            @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // Subclasses override getModules instead of using this empty default; a template without
        // the override updates no modules.
        modules = EmptyList.INSTANCE;
    }

    public List<LocationReceiver> getModules() {
        return modules;
    }

    public View getDivider() {
        return null;
    }

    public Button getExternalButton() {
        return null;
    }

    public void setLocation(final Location locationx, final TariffLinkProvider tariffHandler) {
        final Location location = locationx;

        Iterator<LocationReceiver> it = getModules().iterator();
        while (it.hasNext()) {
            it.next().setLocation(location);
        }

        // When the provider returns null, the button and divider keep whatever text, listener and
        // visibility they had before.
        final TariffLinkProvider.TariffLink tariffLink = tariffHandler.openTariffLink(location.getExtCont());
        if (tariffLink != null) {
            final String linkText = tariffLink.getLinkText();

            Button externalButton = getExternalButton();
            if (externalButton != null) {
                externalButton.setText(linkText);
                externalButton.setOnClickListener(new TariffClickListener(linkText, tariffLink));
                Button button = externalButton;
                boolean visible = !(linkText == null || linkText.length() == 0);
                ViewUtils.setVisibleOrGone(button, visible);
            }
            View divider = getDivider();
            // For example, link text that is null or "" hides both the button and the divider,
            // while any non-empty text shows them.
            boolean visible = !(linkText == null || linkText.length() == 0);
            ViewUtils.setVisibleOrGone(divider, visible);
        }
    }
}
