/*
 * Holds the product line's views and its section model but binds no values to the views. The two
 * views are found by id through sViewsWithIds. The model is stored without being observed.
 * executeBindings only clears the dirty flags, so setting a model or calling invalidateAll changes
 * nothing on screen.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.talnolor.android.R;
import de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel;

/**
 * The product line of a navigation section. It keeps the section model that the dashboard
 * passes on and locates its two views by id; the layout binds no expressions to them.
 */
public class HafNavigateSwipeCardProductLineBindingImpl extends HafNavigateSwipeCardProductLineBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array: the icon to 1 and the name to 2.
        // Slot 0 is the root LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_product_icon, 1);
        sViewsWithIds.put(R.id.text_product_name, 2);
    }
    private final LinearLayout mboundView0;

    public HafNavigateSwipeCardProductLineBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root plus the two views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HafNavigateSwipeCardProductLineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: the model is never registered, so its changes are not observed.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // The model is accepted under variable id 13, as in the other bindings here; any other id
        // returns false.
        if (13 == variableId) {
            setModel((HomeNaviagationSegmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(HomeNaviagationSegmentViewModel model) {
        // Stored without updateRegistration, so only this call marks the binding dirty; later
        // changes inside the model do not.
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no field is registered and so nothing can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags, so hasPendingBindings returns false after each pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
