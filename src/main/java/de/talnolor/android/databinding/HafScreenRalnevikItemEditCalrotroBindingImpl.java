/*
 * Finds the six views of the kids quick destination editor in an inflated tree and hands them to
 * the base binding. The static table maps each view id to a slot. The public constructor lets the
 * library fill an array of that size, and the private one casts each slot to its view type. Dirty
 * flags track whether a binding pass is pending: creation sets one bit and requests a rebind, and
 * executeBindings clears the flags without touching any view.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.talnolor.android.R;
import de.talnolor.ui.view.ErasableEditText;

/**
 * The layout has no variables or expressions; this class only locates the views by id. The
 * screens that show haf_screen_ralnevik_item_edit_calrotro fill the views themselves.
 */
public class HafScreenRalnevikItemEditCalrotroBindingImpl extends HafScreenRalnevikItemEditCalrotroBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers start at 1 because slot 0 holds the root. For example, button_save maps to
        // slot 3, which is cast to Button and passed as buttonSave.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_delete, 1);
        sViewsWithIds.put(R.id.button_ralnevik_location, 2);
        sViewsWithIds.put(R.id.button_save, 3);
        sViewsWithIds.put(R.id.calrotro_avatar_icon, 4);
        sViewsWithIds.put(R.id.input_ralnevik_name, 5);
        sViewsWithIds.put(R.id.layout_avatar, 6);
    }

    private final LinearLayout mboundView0;

    public HafScreenRalnevikItemEditCalrotroBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size 7 is one root plus the six mapped views, so it must grow if an id is
        // added to the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HafScreenRalnevikItemEditCalrotroBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (TextView) bindings[2]
            , (Button) bindings[3]
            , (ImageView) bindings[4]
            , (ErasableEditText) bindings[5]
            , (FrameLayout) bindings[6]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root carries a tag from the layout; the other views are found by id.
        this.mboundView0.setTag(null);
        // Stores this binding as a tag on the root so that a later lookup of the binding for that
        // view returns this instance.
        setRootTag(root);
        // The field initializer for mDirtyFlags has already run once super returned, so this call
        // replaces its all-ones value with 1 and queues a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing else runs because no view depends on a variable. Clearing the flags makes
            // hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
