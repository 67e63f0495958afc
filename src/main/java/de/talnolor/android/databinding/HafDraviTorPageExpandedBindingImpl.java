/*
 * Binds a NavigateItemViewModel to the views of an expanded navigation page: texts, icons,
 * visibilities, the stop list adapter, the stops container tag and an included finish-button
 * binding. setModel registers the model as observed field 0. Each property change reported through
 * onFieldChange sets one bit in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits, calls only the getters whose bits are set, and writes only the affected
 * views. Bit 0x4000, set by invalidateAll, forces every view to be written and is the only path
 * that attaches the four click listeners, which route back to the model through
 * _internalCallbackOnClick.
 */
package de.talnolor.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.android.generated.callback.ClickCallbackListener;
import de.talnolor.data.Product;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.view.ProductSignetView;

/**
 * Implements ClickCallback so each ClickCallbackListener built with a source id forwards its
 * clicks to _internalCallbackOnClick; the ids used here are 1 to 4.
 */
public class HafDraviTorPageExpandedBindingImpl extends HafDraviTorPageExpandedBinding implements ClickCallbackListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eighteen slots match the view count passed to mapBindings; slot 0, the root, includes
        // the finish-button layout, whose binding lands in slot 14.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0,
            new String[] {"haf_kids_navigate_button_finish"},
            new int[] {14},
            new int[] {R.layout.haf_kids_navigate_button_finish});
        // These views carry an id but no binding expression, so slots 15 to 17 reach the
        // superclass as plain views and are never written in executeBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.calrotro_navigate_container_view, 15);
        sViewsWithIds.put(R.id.kids_navigate_image_decor, 16);
        sViewsWithIds.put(R.id.kids_navigate_bottom_background, 17);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    private final HafDraviTorButtonFinishBinding mFinishButtonBinding;
    // listeners
    private final View.OnClickListener mStopsButtonListener;
    /**
     * Each listener is created once in the constructor and attached to its view only in a pass
     * where bit 0x4000 is set.
     */
    private final View.OnClickListener mButtonRightListener;
    private final View.OnClickListener mButtonLeftListener;
    private final View.OnClickListener mExpandIndicatorListener;

    public HafDraviTorPageExpandedBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills an array indexed by the slots above, which the
        // private constructor casts into typed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private HafDraviTorPageExpandedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; the model is field 0.
        super(bindingComponent, root, 1
            , (TextView) bindings[10]
            , (View) bindings[17]
            , (ImageView) bindings[12]
            , (ImageView) bindings[13]
            , (TextView) bindings[9]
            , (ImageView) bindings[7]
            , (ImageView) bindings[4]
            , (ImageView) bindings[16]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (RecyclerView) bindings[11]
            , (Button) bindings[8]
            , (LinearLayout) bindings[6]
            , (ProductSignetView) bindings[5]
            , (FrameLayout) bindings[0]
            , (NestedScrollView) bindings[1]
            , (ConstraintLayout) bindings[15]
            );
        // Clearing the tags left by the layout lets draviTorStopsContainer's tag carry the
        // tooltip tag later.
        this.draviTorAdditionalInfos.setTag(null);
        this.draviTorButtonLeft.setTag(null);
        this.draviTorButtonRight.setTag(null);
        this.draviTorDuration.setTag(null);
        this.draviTorExpandIndicator.setTag(null);
        this.draviTorHeaderIcon.setTag(null);
        this.draviTorInstruction.setTag(null);
        this.draviTorStationName.setTag(null);
        this.draviTorStopList.setTag(null);
        this.draviTorStopsButton.setTag(null);
        this.draviTorStopsContainer.setTag(null);
        this.pelveVelHeaderSignet.setTag(null);
        this.calrotroNavigateContainerFab.setTag(null);
        this.calrotroNavigateContainerScrollView.setTag(null);
        // Slot 14 holds the child binding for the included layout, and setContainedBinding
        // registers it as contained in this binding.
        this.mFinishButtonBinding = (HafDraviTorButtonFinishBinding) bindings[14];
        setContainedBinding(this.mFinishButtonBinding);
        setRootTag(root);
        // listeners
        mStopsButtonListener = new ClickCallbackListener(this, 2);
        mButtonRightListener = new ClickCallbackListener(this, 4);
        mButtonLeftListener = new ClickCallbackListener(this, 3);
        mExpandIndicatorListener = new ClickCallbackListener(this, 1);
        // Replaces the initial -1 flags with 0x4000 and schedules the first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4000 is part of every mask in executeBindings, so one full pass rewrites every
                // bound view and attaches the listeners.
                mDirtyFlags = 0x4000L;
        }
        // The included binding is invalidated as well, so its views are also fully rewritten.
        mFinishButtonBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the full-pass bit 0x4000, means a pass is due;
            // otherwise the included finish-button binding decides.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mFinishButtonBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 13: model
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
        // Moves the observer from any previous model to this one under local field 0, so the new
        // model's property changes arrive in onFieldChange.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized(this) {
            // Bit 0x1 is part of every property mask in executeBindings, so a new model refreshes
            // every model-derived view but does not reattach listeners.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its model property (id 13) changed.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the included binding.
        mFinishButtonBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the only registered field; any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((NavigateItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a model property id to its dirty bit, and returning true asks for a rebind. Ids not
     * listed here are ignored, so the details adapter, the page availability flags and the tooltip
     * tag are refreshed only through bit 0x1 or bit 0x4000.
     */
    private boolean onChangeModel(NavigateItemViewModel model, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // expanded
        else if (fieldId == 50) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // instruction text
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // station name
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // main image
        else if (fieldId == 67) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // main image visible
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // product signet visible
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // signet product
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // station button visible
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // station button text
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // duration text
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // duration text visible
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // additional text
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // additional text visible
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying then clearing under the lock means a change that arrives during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The model is read once, so every value in this pass comes from the same instance.
        NavigateItemViewModel model = mModel;
        CharSequence modelAdditionalText;
        CharSequence modelInstructionText;
        CharSequence modelDurationText;
        CharSequence modelStationName;
        CharSequence modelStationButtonText;
        RecyclerView.Adapter<?> modelDetailsAdapter;
        String modelTooltipTag;
        Product modelSignetProduct;
        Drawable modelMainImage;
        int additionalTextVisibility;
        int buttonRightVisibility;
        int buttonLeftVisibility;
        int durationTextVisibility;
        int mainImageVisibility;
        int scrollViewVisibility;
        int stationButtonVisibility;
        // Starts at 0, which is View.VISIBLE, and is switched to GONE only when the signet is
        // hidden.
        int productSignetVisibility = 0;

        // 0x7fff covers all fifteen property and full-pass bits; when none is set, nothing is read
        // from the model.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // Each getter runs only when its own bit, 0x1 or 0x4000 is set, and a null model
            // yields null instead of a call.
            modelAdditionalText = (dirtyFlags & 0x5001L) != 0L && model != null ? model.getAdditionalText() : null;
            modelInstructionText = (dirtyFlags & 0x4005L) != 0L && model != null ? model.getInstructionText() : null;

            if ((dirtyFlags & 0x6001L) != 0L) {
                boolean additionalTextVisible = model != null && model.isAdditionalTextVisible();
                // record which branch of the visibility conditional was taken
                dirtyFlags |= additionalTextVisible ? 0x4000000L : 0x2000000L;
                additionalTextVisibility = additionalTextVisible ? View.VISIBLE : View.GONE;
            } else {
                // Placeholder only: the apply step below checks the same mask 0x6001, so this 0
                // never reaches a view.
                additionalTextVisibility = 0;
            }

            // The adapter, the tooltip tag and page availability share mask 0x4001, so they change
            // only with a new model or a full pass.
            if ((dirtyFlags & 0x4001L) != 0L) {
                boolean nextPageAvailable;
                boolean previousPageAvailable;
                // With no model the adapter and tag become null and both arrows are hidden.
                if (model != null) {
                    modelDetailsAdapter = model.getDetailsAdapter();
                    nextPageAvailable = model.isNextPageAvailable();
                    previousPageAvailable = model.isPreviousPageAvailable();
                    modelTooltipTag = model.getTooltipTag();
                } else {
                    modelDetailsAdapter = null;
                    modelTooltipTag = null;
                    nextPageAvailable = false;
                    previousPageAvailable = false;
                }
                dirtyFlags |= nextPageAvailable ? 0x40000L : 0x20000L;
                dirtyFlags |= previousPageAvailable ? 0x40000000L : 0x20000000L;
                // INVISIBLE instead of GONE keeps the arrows' space in the layout when there is no
                // next or previous page.
                buttonRightVisibility = nextPageAvailable ? View.VISIBLE : View.INVISIBLE;
                buttonLeftVisibility = previousPageAvailable ? View.VISIBLE : View.INVISIBLE;
            } else {
                modelDetailsAdapter = null;
                modelTooltipTag = null;
                buttonRightVisibility = 0;
                buttonLeftVisibility = 0;
            }

            modelStationButtonText = (dirtyFlags & 0x4201L) != 0L && model != null ? model.getStationButtonText() : null;
            modelSignetProduct = (dirtyFlags & 0x4081L) != 0L && model != null ? model.getSignetProduct() : null;

            if ((dirtyFlags & 0x4801L) != 0L) {
                boolean durationTextVisible = model != null && model.isDurationTextVisible();
                dirtyFlags |= durationTextVisible ? 0x1000000L : 0x800000L;
                durationTextVisibility = durationTextVisible ? View.VISIBLE : View.GONE;
            } else {
                durationTextVisibility = 0;
            }

            modelMainImage = (dirtyFlags & 0x4011L) != 0L && model != null ? model.getMainImage() : null;

            if ((dirtyFlags & 0x4021L) != 0L) {
                boolean mainImageVisible = model != null && model.isMainImageVisible();
                dirtyFlags |= mainImageVisible ? 0x400000L : 0x200000L;
                mainImageVisibility = mainImageVisible ? View.VISIBLE : View.GONE;
            } else {
                mainImageVisibility = 0;
            }

            if ((dirtyFlags & 0x4003L) != 0L) {
                // A null model counts as not expanded, so the scroll view stays hidden until a
                // model reports that it is expanded.
                boolean notExpanded = model == null || !model.isExpanded();
                dirtyFlags |= notExpanded ? 0x10000000L : 0x8000000L;
                scrollViewVisibility = notExpanded ? View.GONE : View.VISIBLE;
            } else {
                scrollViewVisibility = 0;
            }

            if ((dirtyFlags & 0x4101L) != 0L) {
                // One flag drives two views: the expand indicator and the stops button are shown
                // or removed together below.
                boolean stationButtonVisible = model != null && model.isStationButtonVisible();
                dirtyFlags |= stationButtonVisible ? 0x100000L : 0x80000L;
                stationButtonVisibility = stationButtonVisible ? View.VISIBLE : View.GONE;
            } else {
                stationButtonVisibility = 0;
            }

            if ((dirtyFlags & 0x4041L) != 0L) {
                boolean productSignetVisible = model != null && model.isProductSignetVisible();
                dirtyFlags |= productSignetVisible ? 0x10000L : 0x8000L;
                if (!productSignetVisible) {
                    productSignetVisibility = View.GONE;
                }
            }

            // Example: a station-name change sets 0x8; 0x4009 & 0x8 is nonzero while 0x5001 & 0x8
            // is zero, so only getStationName is called and only draviTorStationName is rewritten.
            modelStationName = (dirtyFlags & 0x4009L) != 0L && model != null ? model.getStationName() : null;
            modelDurationText = (dirtyFlags & 0x4401L) != 0L && model != null ? model.getDurationText() : null;
        } else {
            // With no bit of 0x7fff set, none of the apply blocks below runs, so these values only
            // satisfy definite assignment.
            modelAdditionalText = null;
            modelDetailsAdapter = null;
            modelTooltipTag = null;
            modelDurationText = null;
            modelMainImage = null;
            modelInstructionText = null;
            modelStationName = null;
            modelStationButtonText = null;
            modelSignetProduct = null;
            additionalTextVisibility = 0;
            durationTextVisibility = 0;
            buttonLeftVisibility = 0;
            buttonRightVisibility = 0;
            stationButtonVisibility = 0;
            mainImageVisibility = 0;
            productSignetVisibility = 0;
            scrollViewVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x5001L) != 0) {
            TextViewBindingAdapter.setText(this.draviTorAdditionalInfos, modelAdditionalText);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            this.draviTorAdditionalInfos.setVisibility(additionalTextVisibility);
        }
        // Listeners are attached only in a full pass; they read mModel at click time, so a new
        // model does not need them reattached.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.draviTorButtonLeft.setOnClickListener(mButtonLeftListener);
            this.draviTorButtonRight.setOnClickListener(mButtonRightListener);
            this.draviTorExpandIndicator.setOnClickListener(mExpandIndicatorListener);
            this.draviTorStopsButton.setOnClickListener(mStopsButtonListener);
        }
        if ((dirtyFlags & 0x4001L) != 0) {
            this.draviTorButtonLeft.setVisibility(buttonLeftVisibility);
            this.draviTorButtonRight.setVisibility(buttonRightVisibility);
            this.draviTorStopList.setAdapter(modelDetailsAdapter);
            // Puts the model's tooltip tag on the container; with no model the tag becomes null.
            this.draviTorStopsContainer.setTag(modelTooltipTag);
            // The included finish-button binding receives the same model under the same mask.
            this.mFinishButtonBinding.setModel(model);
        }
        if ((dirtyFlags & 0x4401L) != 0) {
            TextViewBindingAdapter.setText(this.draviTorDuration, modelDurationText);
        }
        if ((dirtyFlags & 0x4801L) != 0) {
            this.draviTorDuration.setVisibility(durationTextVisibility);
        }
        if ((dirtyFlags & 0x4101L) != 0) {
            this.draviTorExpandIndicator.setVisibility(stationButtonVisibility);
            this.draviTorStopsButton.setVisibility(stationButtonVisibility);
        }
        if ((dirtyFlags & 0x4011L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.draviTorHeaderIcon, modelMainImage);
        }
        if ((dirtyFlags & 0x4021L) != 0) {
            this.draviTorHeaderIcon.setVisibility(mainImageVisibility);
        }
        if ((dirtyFlags & 0x4005L) != 0) {
            TextViewBindingAdapter.setText(this.draviTorInstruction, modelInstructionText);
        }
        if ((dirtyFlags & 0x4009L) != 0) {
            TextViewBindingAdapter.setText(this.draviTorStationName, modelStationName);
        }
        if ((dirtyFlags & 0x4201L) != 0) {
            TextViewBindingAdapter.setText(this.draviTorStopsButton, modelStationButtonText);
        }
        if ((dirtyFlags & 0x4041L) != 0) {
            this.pelveVelHeaderSignet.setVisibility(productSignetVisibility);
        }
        if ((dirtyFlags & 0x4081L) != 0) {
            this.pelveVelHeaderSignet.setProduct(modelSignetProduct);
        }
        if ((dirtyFlags & 0x4003L) != 0) {
            this.calrotroNavigateContainerScrollView.setVisibility(scrollViewVisibility);
        }
        // Runs the included binding's own pending pass after this binding's views are written.
        executeBindingsOn(mFinishButtonBinding);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Each case copies mModel into a local and does nothing when it is null; ids 1 and 2 both
        // call onExpandClicked, so the expand indicator and the stops button trigger the same
        // action.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                NavigateItemViewModel model = mModel;
                if (model != null) {
                    model.onExpandClicked();
                }
                break;
            }
            case 2: {
                NavigateItemViewModel model = mModel;
                if (model != null) {
                    model.onExpandClicked();
                }
                break;
            }
            case 3: {
                NavigateItemViewModel model = mModel;
                if (model != null) {
                    model.onPreviousPageClicked();
                }
                break;
            }
            case 4: {
                NavigateItemViewModel model = mModel;
                if (model != null) {
                    model.onNextPageClicked();
                }
                break;
            }
        }
    }
}
