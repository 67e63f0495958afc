/*
 * Passes one NavigateItemViewModel down to the two included page bindings. Its own dirty bits only
 * decide whether the model is sent again. setModel and a replaced model (field id 0) set 0x1.
 * invalidateAll sets 0x2 and also invalidates both children. executeBindings runs the children's
 * pending bindings on every pass. The lifecycle owner and the pending-state query are forwarded to
 * both children.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.view.MagicalTransitionLayout;

/**
 * Binds the navigation page: the model goes to both included pages, the collapsed one in slot 1
 * and the expanded one in slot 2, so either shows current data when the transition swaps them.
 */
public class HafDraviTorPageBindingImpl extends HafDraviTorPageBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // 3 slots: the transition layout at 0 and the two included bindings at 1 and 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Both includes sit in the root view (index 0). Names, slot numbers and layout ids pair up
        // by position: the not-expanded page goes to slot 1, the expanded page to slot 2.
        sIncludes.setIncludes(0,
            new String[] {"haf_kids_navigate_page_not_expanded", "haf_kids_navigate_page_expanded"},
            new int[] {1, 2},
            new int[] {R.layout.haf_kids_navigate_page_not_expanded, R.layout.haf_kids_navigate_page_expanded});
        sViewsWithIds = null;
    }
    // views
    private final MagicalTransitionLayout mboundView0;
    /**
     * Registered with setContainedBinding in the constructor, so this binding treats them as its
     * children.
     */
    private final HafDraviTorPageNotExpandedBinding mboundView01;
    private final HafDraviTorPageExpandedBinding mboundView02;

    public HafDraviTorPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HafDraviTorPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (MagicalTransitionLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (HafDraviTorPageNotExpandedBinding) bindings[1];
        setContainedBinding(this.mboundView01);
        this.mboundView02 = (HafDraviTorPageExpandedBinding) bindings[2];
        setContainedBinding(this.mboundView02);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 passes the 0x3 test in executeBindings, so after a full invalidation the
                // model is sent to both pages again.
                mDirtyFlags = 0x2L;
        }
        // The children are invalidated too, so their views are refreshed on the next pass even
        // when the model is unchanged.
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in a child counts as pending here, because the child's bindings run inside
        // this binding's executeBindings.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setModel((NavigateItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(NavigateItemViewModel model) {
        // Registered as local field 0, so a replaced model reaches onChangeModel.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so each included page has the same lifecycle owner as the page around it.
        mboundView01.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((NavigateItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(NavigateItemViewModel model, int fieldId) {
        // Only a new model is passed on here; the included pages observe its properties themselves.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under one lock, so a change flagged during the pass
            // is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NavigateItemViewModel model = mModel;

        if ((dirtyFlags & 0x3L) != 0) {
            // Both pages get the same model instance; a null model is passed on as null.
            this.mboundView01.setModel(model);
            this.mboundView02.setModel(model);
        }
        // Runs on every pass, outside the flag test, so changes flagged only by a child still
        // reach its views.
        executeBindingsOn(mboundView01);
        executeBindingsOn(mboundView02);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
