/*
 * Keeps a journey summary row in step with a JourneySummaryViewModel. setModel registers the model
 * for change callbacks, stores it and sets a dirty bit, and the base class then schedules
 * executeBindings. That pass copies the model's icon, direction text, product and four line and
 * marker values onto the views. Callbacks mark the row dirty only when the whole model reports a
 * change, so any refresh rewrites every bound view at once. mDirtyFlags is shared by setters,
 * callbacks and executeBindings, and is touched only under the instance lock.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

public class HafViewCalrotroJourneyBindingImpl extends HafViewCalrotroJourneyBinding  {

    /**
     * Both are null because the layout includes no other layouts and has no views known only by
     * id; mapBindings finds all five views through their binding tags.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * These views have no field name in the base class: slot 1 shows the model's icon drawable and
     * slot 4 its direction text.
     */
    private final android.widget.ImageView mboundView1;
    private final android.widget.TextView mboundView4;

    public HafViewCalrotroJourneyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HafViewCalrotroJourneyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields, slot 0, which setModel and onFieldChange use for
        // the model; the PerlView in slot 2 and the ProductSignetView in slot 3 go to the base
        // class.
        super(bindingComponent, root, 1
            , (de.talnolor.ui.view.perl.PerlView) bindings[2]
            , (de.talnolor.ui.view.ProductSignetView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the marker tag that mapBindings read to find this view, leaving the view's tag
        // unused once the binding owns it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.perl.setTag(null);
        this.textProduct.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag value with the full-refresh bit and asks for the
        // first pass, so the views are filled even if setModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 means the model was replaced and 0x2 means refresh everything;
                // executeBindings tests the mask 0x3, so either bit alone rewrites all views.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 13 is the variable id that setModel also reports through notifyPropertyChanged; any
        // other id returns false, so callers can tell the variable was not taken.
        if (13 == variableId) {
            setModel((de.talnolor.planner.details.JourneySummaryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(de.talnolor.planner.details.JourneySummaryViewModel Model) {
        // updateRegistration stops listening to any previous model and listens to this one in slot
        // 0, so its change events come back through onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.planner.details.JourneySummaryViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.planner.details.JourneySummaryViewModel Model, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Changes to a single property return false and request no rebind; only a whole-model
        // change, field id 0, sets 0x1.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so a change that arrives while views are being
            // written sets the flag again and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelLowerPerlColor = 0;
        android.graphics.drawable.Drawable modelIconDrawable = null;
        int modelUpperPerlColor = 0;
        de.talnolor.planner.details.JourneySummaryViewModel model = mModel;
        de.talnolor.ui.view.perl.PerlView.MarkerStyle modelMarkerStyle = null;
        int modelMarkerColor = 0;
        java.lang.String modelDirection = null;
        de.talnolor.data.Product modelProduct = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the locals keep 0 and null, so the views are cleared: no icon,
                // no direction text, zero colours, and a null marker style and product.
                if (model != null) {
                    // read model.lowerPerlColor
                    modelLowerPerlColor = model.getLowerPerlColor();
                    // read model.iconDrawable
                    modelIconDrawable = model.getIconDrawable();
                    // read model.upperPerlColor
                    modelUpperPerlColor = model.getUpperPerlColor();
                    // read model.markerStyle
                    modelMarkerStyle = model.getMarkerStyle();
                    // read model.markerColor
                    modelMarkerColor = model.getMarkerColor();
                    // read model.direction
                    modelDirection = model.getDirection();
                    // read model.product
                    modelProduct = model.getProduct();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, modelIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelDirection);
            this.perl.setLowerLineColor(modelLowerPerlColor);
            this.perl.setMarkerColor(modelMarkerColor);
            this.perl.setMarkerStyle(modelMarkerStyle);
            this.perl.setUpperLineColor(modelUpperPerlColor);
            this.textProduct.setProduct(modelProduct);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
