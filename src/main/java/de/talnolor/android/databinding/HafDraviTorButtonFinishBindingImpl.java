/*
 * Keeps the finish button in step with a NavigateItemViewModel. setModel, and any change the
 * registered model reports, sets dirty bit 0x1 and requests a rebind; invalidateAll sets 0x2.
 * executeBindings later takes and clears the bits under the lock. Bit 0x2 also installs the click
 * listener, and either bit refreshes the visibility from isDoneButtonVisible. Clicks come back
 * through ClickCallbackListener into _internalCallbackOnClick, which uses whatever model is set at
 * click time.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import de.talnolor.android.generated.callback.ClickCallbackListener;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;

/**
 * Binds the finish button to the page model: the button shows while the model's done button is
 * visible, and a click is passed to the model's onDoneClicked.
 */
public class HafDraviTorButtonFinishBindingImpl extends HafDraviTorButtonFinishBinding implements ClickCallbackListener.ClickCallback {

    /**
     * Both are null because this layout has no includes and no views mapped by id; mapBindings
     * fills slot 0 with the root and slot 1 with the button.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final FrameLayout mboundView0;
    // listeners
    private final View.OnClickListener mFinishListener;

    public HafDraviTorButtonFinishBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 is the number of slots in the bindings array: the root FrameLayout at 0 and the button
        // at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private HafDraviTorButtonFinishBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is tracked: the model, which setModel registers as field 0.
        super(bindingComponent, root, 1
            , (Button) bindings[1]
            );
        this.draviTorButtonFinish.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mFinishListener = new ClickCallbackListener(this, 1);
        // Sets the flags to 0x2, so the first executeBindings installs the listener and sets the
        // visibility. This overwrites the all-ones initial value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than ORed. 0x2 alone is enough, because every test
                // in executeBindings includes bit 0x2.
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
        // Only variable id 13, the model, is accepted; any other id returns false to tell the
        // caller the variable was not taken.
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
        // Registers the model as local field 0, so its property changes reach onFieldChange.
        updateRegistration(0, model);
        this.mModel = model;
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
                return onChangeModel((NavigateItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(NavigateItemViewModel model, int fieldId) {
        // The done-button state has no property id of its own, so any change of the model
        // rebinds the button.
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the same lock, so a change flagged while
            // bindings run is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NavigateItemViewModel model = mModel;
        // With a null model, modelDoneButtonVisible stays false, so the button becomes GONE.
        boolean modelDoneButtonVisible = false;
        int doneButtonVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    modelDoneButtonVisible = model.isDoneButtonVisible();
                }
                doneButtonVisibility = modelDoneButtonVisible ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {
            // The listener is installed only on a full invalidation. It reads mModel at click
            // time, so a new model needs no new listener.
            this.draviTorButtonFinish.setOnClickListener(mFinishListener);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.draviTorButtonFinish.setVisibility(doneButtonVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // The model is read once into a local, so the null check and the call see the same model;
        // with no model the click is ignored.
        NavigateItemViewModel model = mModel;
        if (model != null) {
            model.onDoneClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
