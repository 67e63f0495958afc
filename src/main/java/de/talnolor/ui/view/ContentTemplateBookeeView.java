/*
 * Inflates a fixed content layout into this frame and hands the base class its parts: four
 * location modules, an external-content button and a divider. The inherited setLocation then fills
 * the modules and shows or hides the button and divider.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import de.talnolor.common.R;

import app.ui.misc.LocationReceiver;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ContentTemplateBookeeView extends ContentTemplateView {

    public final View divider;
    public final Button externalButton;
    public final List<LocationReceiver> modules;

    public ContentTemplateBookeeView(
            final Context context,
            @Nullable final AttributeSet attrs,
            final int defStyle) {
        super(context, null);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view (true) is what lets the findViewById calls below find the
        // inflated children.
        inflater.inflate(R.layout.haf_view_content_template_bookee, this, true);
        // Each id must resolve to a view that implements LocationReceiver, or the cast fails. This
        // list order is the order in which setLocation updates the modules.
        modules = CollectionsKt.listOf(
                (LocationReceiver) findViewById(R.id.content_module_charge_level),
                (LocationReceiver) findViewById(R.id.content_module_pricing),
                (LocationReceiver) findViewById(R.id.content_module_address),
                (LocationReceiver) findViewById(R.id.content_module_image)
        );
        externalButton = (Button) findViewById(R.id.button_external_content);
        divider = findViewById(R.id.divider);
    }

    @Override
    public List<LocationReceiver> getModules() {
        return modules;
    }

    @Override
    public View getDivider() {
        return divider;
    }

    @Override
    public Button getExternalButton() {
        return externalButton;
    }

}
