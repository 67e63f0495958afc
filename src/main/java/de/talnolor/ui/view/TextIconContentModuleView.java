/*
 * Abstract vertical LinearLayout that inflates a text-and-icon layout into itself and lets
 * subclasses fill it from a Location. The constructor reads the hasDivider attribute to show or
 * hide the divider. setImage and setTextAndVisibility then write into the inflated children, and
 * the whole view hides itself when given no text.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import de.talnolor.common.R;
import de.talnolor.data.Location;

import app.ui.misc.LocationReceiver;

import kotlin.Unit;

import app.format.ViewUtils;

public abstract class TextIconContentModuleView extends LinearLayout implements LocationReceiver {
    public TextIconContentModuleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TextIconContentModuleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);

        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below find the layout's children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_content_module_text_icon, this, true);
        setOrientation(VERTICAL);

        int[] attrs = R.styleable.TextIconContentModuleView;
        Function1<? super TypedArray, Unit> block = new Function1<TypedArray, Unit>() {
            @Override
            public Unit invoke(TypedArray typedArray) {
                ViewUtils.setVisibleOrGone(findViewById(R.id.divider_module), typedArray.getBoolean(R.styleable.TextIconContentModuleView_hasDivider, false));
                return Unit.INSTANCE;
            }
        };

        // With no attribute set, the divider keeps whatever visibility the inflated layout gives
        // it.
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, attrs, 0, 0);
            try {
                block.invoke(obtainStyledAttributes);
            } finally {
                // The styled attributes are recycled even if reading them throws.
                obtainStyledAttributes.recycle();
            }
        }
    }

    public final void setImage(int i) {
        ((ImageView) findViewById(R.id.icon_content_module)).setImageResource(i);
    }

    public final void setTextAndVisibility(CharSequence text) {
        ((TextView) findViewById(R.id.text_content_module)).setText(text);
        // Null or empty text hides the whole module, not only the text view.
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);

    }

    @Override
    public abstract void setLocation(Location location);

}
