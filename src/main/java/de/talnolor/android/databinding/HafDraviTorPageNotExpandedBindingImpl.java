/*
 * Keeps the views of a navigation page in step with a NavigateItemViewModel through the AndroidX
 * data binding library, and sends clicks on six of those views back to the model. The model is
 * registered as an observable. Its property-change callbacks arrive in onFieldChange and
 * onChangeModel, which turn each property id into one bit of mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits, reads from the model only the properties
 * whose bits are set, and writes them into the text, image, tag and visibility of the matching
 * views. An included finish-button binding gets the same model and lifecycle owner, and is
 * invalidated, checked and executed along with this one.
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

import de.talnolor.android.R;
import de.talnolor.android.generated.callback.ClickCallbackListener;
import de.talnolor.data.Product;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.view.ProductSignetView;

/**
 * Implementing ClickCallback lets one object serve all six click listeners. Each listener is built
 * from this object plus a numeric id, and _internalCallbackOnClick switches on that same set of
 * ids.
 */
public class HafDraviTorPageNotExpandedBindingImpl extends HafDraviTorPageNotExpandedBinding implements ClickCallbackListener.ClickCallback {

    /**
     * Describes the one included layout. The finish-button layout is included under slot 0, and
     * its binding is stored at index 17 of the mapped array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression. Each value is the slot where
     * mapBindings stores that view, and the private constructor reads those slots back: 18 is the
     * navigate container, 19 the bottom background and 20 the decor image.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // The 21 must equal the array size passed to mapBindings in the public constructor.
        // Indices 0 to 16 and 18 to 20 hold views, and 17 holds the included binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        // The 17 here and the cast of bindings[17] in the private constructor must agree, or the
        // child binding ends up in the wrong slot.
        sIncludes.setIncludes(0, new String[] {"haf_kids_navigate_button_finish"}, new int[] {17}, new int[] {R.layout.haf_kids_navigate_button_finish});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.calrotro_navigate_container_view, 18);
        sViewsWithIds.put(R.id.kids_navigate_bottom_background, 19);
        sViewsWithIds.put(R.id.kids_navigate_image_decor, 20);
    }

    // Views
    private final HafDraviTorButtonFinishBinding navigateButtonFinishBinding;

    // OnClick Listeners fuer das Event-Handling
    // (wenn im Ui ein Klick-Event stattgefunden hat, wird anhand der Callback-Id die passende Funktion des Models ausgefuehrt)
    // Root Binding Method: onShowAlternativesClicked
    private final View.OnClickListener draviTorAlternativesTextandroidViewViewOnClickListener;
    // Root Binding Method: onPreviousPageClicked
    private final View.OnClickListener draviTorButtonLeftandroidViewViewOnClickListener;
    // Root Binding Method: onNextPageClicked
    private final View.OnClickListener draviTorButtonRightandroidViewViewOnClickListener;
    // Root Binding Method: onExpandClicked
    private final View.OnClickListener draviTorExpandIndicatorandroidViewViewOnClickListener;
    // Root Binding Method: onExpandClicked
    private final View.OnClickListener draviTorStationDetailsandroidViewViewOnClickListener;
    // Root Binding Method: onShowAlternativesClicked
    private final View.OnClickListener draviTorToggleProductInfoTextandroidViewViewOnClickListener;

    // marks the pending Bindings
    private long mDirtyFlags = -1L;

    public HafDraviTorPageNotExpandedBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated root once and returns the 21-slot array, which the
        // private constructor then unpacks by fixed index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    // Hier werden die Objekte with Ids aus dem Layout gemapped.
    private HafDraviTorPageNotExpandedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields this binding tracks; only local field 0,
        // the model, is ever registered, in setModel. Each cast assumes its index holds exactly
        // the named view type, so a shifted index fails with a ClassCastException or wires the
        // wrong view.
        super(bindingComponent, root, 1
            , (TextView) bindings[13]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[14]
            , (TextView) bindings[15]
            , (View) bindings[19]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (TextView) bindings[12]
            , (ImageView) bindings[10]
            , (ImageView) bindings[5]
            , (ImageView) bindings[20]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (Button) bindings[11]
            , (LinearLayout) bindings[9]
            , (ProductSignetView) bindings[6]
            , (FrameLayout) bindings[0]
            , (NestedScrollView) bindings[1]
            , (ConstraintLayout) bindings[18]
            , (TextView) bindings[16]
        );
        // Clears the layout tag that each bound view carried for mapping. The tags of the
        // alternatives and stops containers are later reused by executeBindings to hold the
        // tooltip tag.
        this.draviTorAdditionalInfos.setTag(null);
        this.draviTorAdditionalStationInfo.setTag(null);
        this.draviTorAlternativesContainer.setTag(null);
        this.draviTorAlternativesText.setTag(null);
        this.draviTorButtonLeft.setTag(null);
        this.draviTorButtonRight.setTag(null);
        this.draviTorDuration.setTag(null);
        this.draviTorExpandIndicator.setTag(null);
        this.draviTorHeaderIcon.setTag(null);
        this.draviTorInstruction.setTag(null);
        this.draviTorStationName.setTag(null);
        this.draviTorStopsButton.setTag(null);
        this.draviTorStopsContainer.setTag(null);
        this.pelveVelHeaderSignet.setTag(null);
        this.calrotroNavigateContainerFab.setTag(null);
        this.calrotroNavigateContainerScrollView.setTag(null);
        // Registering index 17 with setContainedBinding makes the finish-button binding a child of
        // this one. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all
        // forward to it.
        this.navigateButtonFinishBinding = (HafDraviTorButtonFinishBinding) bindings[17];
        setContainedBinding(this.navigateButtonFinishBinding);
        this.signetText.setTag(null);
        // Stores this binding as the tag of the root view, so the library can find the binding
        // from the view.
        setRootTag(root);
        // Listener Creations
        this.draviTorAlternativesTextandroidViewViewOnClickListener = new ClickCallbackListener(this, 5);
        // The ids 1 to 6 are the sourceId values handled in _internalCallbackOnClick. As attached
        // in executeBindings they are: 1 left button, 2 right button, 3 expand indicator, 4 stops
        // button, 5 alternatives text and 6 signet text. Changing an id here without changing the
        // switch makes that click do nothing.
        this.draviTorButtonLeftandroidViewViewOnClickListener = new ClickCallbackListener(this, 1);
        this.draviTorToggleProductInfoTextandroidViewViewOnClickListener = new ClickCallbackListener(this, 6);
        this.draviTorButtonRightandroidViewViewOnClickListener = new ClickCallbackListener(this, 2);
        this.draviTorExpandIndicatorandroidViewViewOnClickListener = new ClickCallbackListener(this, 3);
        this.draviTorStationDetailsandroidViewViewOnClickListener = new ClickCallbackListener(this, 4);
        // Marks everything dirty, so the first executeBindings pass reads every model property and
        // attaches the six listeners. The listeners are created just above, so they are not null
        // when that pass attaches them.
        invalidateAll();
    }

    /**
     * Asks for a full refresh without naming any property. The single bit 0x100000 appears in
     * every mask of executeBindings, so every view is rewritten and the listeners are attached
     * again.
     */
    @Override
    public void invalidateAll() {
        // mDirtyFlags is written by callers on any thread and read by executeBindings, so every
        // access goes through the same lock on this object.
        synchronized (this) {
            // Plain assignment, not OR. Any property bits already pending are dropped, because
            // 0x100000 covers all of them. It also replaces the -1L start value of the field.
            mDirtyFlags = 0x100000l;
        }
        // The child keeps its own dirty state, so it has to be invalidated separately or its views
        // would keep stale values.
        navigateButtonFinishBinding.invalidateAll();
        // Only schedules a pass; executeBindings runs later, not inside this call.
        requestRebind();
    }
    /** Returns true if any child binding is dirty */
    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own bits under the lock that writers use, then the included
        // binding. A change pending in either one makes the result true.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (navigateButtonFinishBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only variable id 13, the model, is accepted; the same id is used in
        // notifyPropertyChanged. Any other id returns false and changes nothing.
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
    public void setModel(NavigateItemViewModel Model) {
        // Registers the new model under local field 0, so its property changes arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 alone makes executeBindings re-read every model property, since every mask
            // contains it. It does not include 0x100000, so the listeners are not attached again
            // on a model swap. They need no update, because they read mModel only when a click
            // happens.
            mDirtyFlags |= 0x1l;
        }
        // Tells observers of this binding that its model variable, id 13, has changed.
        notifyPropertyChanged(13);
        // Schedules the pass instead of running it, so several setter calls in a row lead to a
        // single executeBindings.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passes the owner on to the included binding, so both parts observe under the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.navigateButtonFinishBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, so any other id returns false and nothing is
        // marked dirty.
        switch (localFieldId) {
            case 0 :
                // A true result means a bit was set and a rebind is wanted; false means the change
                // is ignored.
                return onChangeModel((NavigateItemViewModel) object, fieldId);
        }
        return false;
    }


    // Markiert die geaenderten Properties des Models als dirty (siehe flag mapping)
    private boolean onChangeModel(NavigateItemViewModel Model, int fieldId) {
        // Turns each model property id into one dirty bit, as in the flag mapping at the end of
        // the file. The ids do not follow bit order. Id 0 means the whole model changed and sets
        // 0x1, which re-reads every property. Example: id 20 sets 0x8. In executeBindings, 0x8 &
        // 0x100009 is non-zero, while 0x8 shares no bit with any other mask. So only
        // isInstructionTextVisible is read, and only the instruction view's visibility is written,
        // before the child binding runs.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1l;
            }
            return true;
        }
        else if (fieldId == 50) {
            // Each branch takes the lock, because executeBindings reads and clears mDirtyFlags
            // under it. Without the lock, a bit set during that swap could be lost.
            synchronized(this) {
                    mDirtyFlags |= 0x2l;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x4l;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x8l;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x10l;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized(this) {
                    mDirtyFlags |= 0x20l;
            }
            return true;
        }
        else if (fieldId == 65) {
            synchronized(this) {
                    mDirtyFlags |= 0x40l;
            }
            return true;
        }
        else if (fieldId == 72) {
            synchronized(this) {
                    mDirtyFlags |= 0x80l;
            }
            return true;
        }
        else if (fieldId == 67) {
            synchronized(this) {
                    mDirtyFlags |= 0x100l;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x200l;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x400l;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x800l;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000l;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000l;
            }
            return true;
        }
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000l;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000l;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000l;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000l;
            }
            return true;
        }
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000l;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000l;
            }
            return true;
        }
        // An id with no branch returns false, so a change to a property that no view uses does not
        // start a rebind.
        return false;
    }

    // Fuellen von expliziten Feldern mit Werten basierend auf dem Model
    @Override
    protected void executeBindings() {
        // Takes a copy of the dirty bits and clears the field in one locked step. Bits set by
        // changes while the rest of this method runs land in the cleared field and stay pending
        // for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so the whole pass uses one object. With a null
        // model every value keeps its default below. Texts and the image are cleared, and each
        // visibility falls to its false case; for example the scroll view stays VISIBLE, because
        // isExpanded defaults to false.
        NavigateItemViewModel valueModel = this.mModel;
        boolean valueIsAdditionalTextVisible = false;
        boolean valueIsAfterStationTextVisible = false;
        boolean valueIsInstructionTextVisible = false;
        boolean valueIsNextPageAvailable = false;
        boolean valueIsPreviousPageAvailable = false;
        boolean valueIsDurationTextVisible = false;
        boolean valueIsAlternativeButtonVisible = false;
        boolean valueIsStationNameVisible = false;
        boolean valueIsMainImageVisible = false;
        boolean valueIsExpanded = false;
        boolean valueIsStationButtonVisible = false;
        boolean valueIsProductSignetVisible = false;
        java.lang.CharSequence valueAdditionalText = null;
        java.lang.CharSequence valueInstructionText = null;
        java.lang.CharSequence valueAfterStationText = null;
        java.lang.CharSequence valueStationButtonText = null;
        java.lang.CharSequence valueAlternativeButtonSignets = null;
        java.lang.CharSequence valueStationName = null;
        java.lang.CharSequence valueDurationText = null;
        java.lang.String valueTooltipTag = null;
        Product valueSignetProduct = null;
        Drawable valueMainImage = null;
        int valueVisibilityAdditionalInfos = 0;
        int valueVisibilityAdditionalStationInfo = 0;
        int valueVisibilityInstruction = 0;
        int valueVisibilityButtonRight = 0;
        int valueVisibilityButtonLeft = 0;
        int valueVisibilityDuration = 0;
        int valueVisibilityAlternativesText = 0;
        int valueVisibilitySignetText = 0;
        int valueVisibilityStationName = 0;
        int valueVisibilityHeaderIcon = 0;
        int valueVisibilityScrollView = 0;
        int valueVisibilityStopsButton = 0;
        int valueVisibilityHeaderSignet = 0;

        // 0x1fffff covers all 21 tracked bits, 0x1 through 0x100000, so the reading phase is
        // skipped when none is set.
        if ((dirtyFlags & 0x1fffffl) != 0) {

                // Each mask below combines 0x100000 (invalidateAll), 0x1 (model) and one property
                // bit. A property is read again on a full refresh, on a new model, or when that
                // property alone changed. Here 0x110001 = 0x100000 + 0x10000 (additionalText) +
                // 0x1.
                if ((dirtyFlags & 0x110001l) != 0) {
                    if (valueModel != null) {
                        // read model.additionalText
                        valueAdditionalText = valueModel.getAdditionalText();
                    }
                }
                if ((dirtyFlags & 0x100005l) != 0) {
                    if (valueModel != null) {
                        // read model.instructionText
                        valueInstructionText = valueModel.getInstructionText();
                    }
                }
                // A false value maps to GONE here, which takes the view out of the layout. Several
                // flags below map false to INVISIBLE instead, which keeps the view's space.
                if ((dirtyFlags & 0x120001l) != 0) {
                    if (valueModel != null) {
                        // read model.isAdditionalTextVisible
                        valueIsAdditionalTextVisible = valueModel.isAdditionalTextVisible();
                    }
                    if ((dirtyFlags & 0x120001l) != 0) {
                        if (valueIsAdditionalTextVisible) {
                                dirtyFlags |= 0x1000000000l;
                        }
                        else {
                                dirtyFlags |= 0x800000000l;
                        }
                    }
                    if (valueIsAdditionalTextVisible) {
                            valueVisibilityAdditionalInfos = View.VISIBLE;
                    }
                    else {
                            valueVisibilityAdditionalInfos = View.GONE;
                    }
                }
                if ((dirtyFlags & 0x100041l) != 0) {
                    if (valueModel != null) {
                        // read model.afterStationText
                        valueAfterStationText = valueModel.getAfterStationText();
                    }
                }
                if ((dirtyFlags & 0x100081l) != 0) {
                    if (valueModel != null) {
                        // read model.isAfterStationTextVisible
                        valueIsAfterStationTextVisible = valueModel.isAfterStationTextVisible();
                    }
                    if ((dirtyFlags & 0x100081l) != 0) {
                        if (valueIsAfterStationTextVisible) {
                                dirtyFlags |= 0x1000000l;
                        }
                        else {
                                dirtyFlags |= 0x800000l;
                        }
                    }
                    // A false isAfterStationTextVisible gives INVISIBLE, so the line keeps its
                    // space when hidden.
                    if (valueIsAfterStationTextVisible) {
                            valueVisibilityAdditionalStationInfo = View.VISIBLE;
                    }
                    else {
                            valueVisibilityAdditionalStationInfo = View.INVISIBLE;
                    }
                }
                // stationButtonText becomes the label of the stops button when it is written
                // later.
                if ((dirtyFlags & 0x102001l) != 0) {
                    if (valueModel != null) {
                        // read model.stationButtonText
                        valueStationButtonText = valueModel.getStationButtonText();
                    }
                }
                if ((dirtyFlags & 0x180001l) != 0) {
                    if (valueModel != null) {
                        // read model.alternativeButtonSignets
                        valueAlternativeButtonSignets = valueModel.getAlternativeButtonSignets();
                    }
                }
                if ((dirtyFlags & 0x100009l) != 0) {
                    if (valueModel != null) {
                        // read model.isInstructionTextVisible
                        valueIsInstructionTextVisible = valueModel.isInstructionTextVisible();
                    }
                    if ((dirtyFlags & 0x100009l) != 0) {
                        if (valueIsInstructionTextVisible) {
                                dirtyFlags |= 0x4000000000l;
                        }
                        else {
                                dirtyFlags |= 0x2000000000l;
                        }
                    }
                    if (valueIsInstructionTextVisible) {
                            valueVisibilityInstruction = View.VISIBLE;
                    }
                    else {
                            valueVisibilityInstruction = View.INVISIBLE;
                    }
                }
                if ((dirtyFlags & 0x100801l) != 0) {
                    if (valueModel != null) {
                        // read model.signetProduct
                        valueSignetProduct = valueModel.getSignetProduct();
                    }
                }
                // These three reads are guarded only by 0x1 and 0x100000, because next page,
                // previous page and tooltip tag have no bit of their own in onChangeModel. A
                // change to them shows up only through id 0, a new model or invalidateAll.
                if ((dirtyFlags & 0x100001l) != 0) {
                    if (valueModel != null) {
                        // read model.isNextPageAvailable
                        valueIsNextPageAvailable = valueModel.isNextPageAvailable();
                        // read model.isPreviousPageAvailable
                        valueIsPreviousPageAvailable = valueModel.isPreviousPageAvailable();
                        // read model.tooltipTag
                        valueTooltipTag = valueModel.getTooltipTag();
                    }
                    if ((dirtyFlags & 0x100001l) != 0) {
                        if (valueIsNextPageAvailable) {
                                dirtyFlags |= 0x4000000l;
                        }
                        else {
                                dirtyFlags |= 0x2000000l;
                        }
                    }
                    if ((dirtyFlags & 0x100001l) != 0) {
                        if (valueIsPreviousPageAvailable) {
                                dirtyFlags |= 0x10000000000l;
                        }
                        else {
                                dirtyFlags |= 0x8000000000l;
                        }
                    }
                    // Example: isPreviousPageAvailable false and isNextPageAvailable true give a
                    // left button that is INVISIBLE and a right button that is VISIBLE. A hidden
                    // arrow keeps its space, so the other arrow does not move.
                    if (valueIsNextPageAvailable) {
                            valueVisibilityButtonRight = View.VISIBLE;
                    }
                    else {
                            valueVisibilityButtonRight = View.INVISIBLE;
                    }
                    if (valueIsPreviousPageAvailable) {
                            valueVisibilityButtonLeft = View.VISIBLE;
                    }
                    else {
                            valueVisibilityButtonLeft = View.INVISIBLE;
                    }
                }
                if ((dirtyFlags & 0x108001l) != 0) {
                    if (valueModel != null) {
                        // read model.isDurationTextVisible
                        valueIsDurationTextVisible = valueModel.isDurationTextVisible();
                    }
                    if ((dirtyFlags & 0x108001l) != 0) {
                        if (valueIsDurationTextVisible) {
                                dirtyFlags |= 0x400000000l;
                        }
                        else {
                                dirtyFlags |= 0x200000000l;
                        }
                    }
                    if (valueIsDurationTextVisible) {
                            valueVisibilityDuration = View.VISIBLE;
                    }
                    else {
                            valueVisibilityDuration = View.GONE;
                    }
                }
                // Mask 0x140001 uses bit 0x40000 (isAlternativeButtonVisible). The signet text's
                // content has its own bit, 0x80000, read further up.
                if ((dirtyFlags & 0x140001l) != 0) {
                    if (valueModel != null) {
                        // read model.isAlternativeButtonVisible
                        valueIsAlternativeButtonVisible = valueModel.isAlternativeButtonVisible();
                    }
                    if ((dirtyFlags & 0x140001l) != 0) {
                        if (valueIsAlternativeButtonVisible) {
                                dirtyFlags |= 0x40000000l;
                                dirtyFlags |= 0x40000000000l;
                        }
                        else {
                                dirtyFlags |= 0x20000000l;
                                dirtyFlags |= 0x20000000000l;
                        }
                    }
                    // One flag drives two views with different hidden states. When it is false,
                    // the alternatives text becomes INVISIBLE, but the signet text becomes GONE.
                    if (valueIsAlternativeButtonVisible) {
                        valueVisibilityAlternativesText = View.VISIBLE;
                        valueVisibilitySignetText = View.VISIBLE;
                    }
                    else {
                        valueVisibilityAlternativesText = View.INVISIBLE;
                        valueVisibilitySignetText = View.GONE;
                    }
                }
                if ((dirtyFlags & 0x100021l) != 0) {
                    if (valueModel != null) {
                        // read model.isStationNameVisible
                        valueIsStationNameVisible = valueModel.isStationNameVisible();
                    }
                    if ((dirtyFlags & 0x100021l) != 0) {
                        if (valueIsStationNameVisible) {
                                dirtyFlags |= 0x100000000000l;
                        }
                        else {
                                dirtyFlags |= 0x80000000000l;
                        }
                    }
                    if (valueIsStationNameVisible) {
                            valueVisibilityStationName = View.VISIBLE;
                    }
                    else {
                            valueVisibilityStationName = View.INVISIBLE;
                    }
                }
                if ((dirtyFlags & 0x100101l) != 0) {
                    if (valueModel != null) {
                        // read model.mainImage
                        valueMainImage = valueModel.getMainImage();
                    }
                }
                if ((dirtyFlags & 0x100201l) != 0) {
                    if (valueModel != null) {
                        // read model.isMainImageVisible
                        valueIsMainImageVisible = valueModel.isMainImageVisible();
                    }
                    if ((dirtyFlags & 0x100201l) != 0) {
                        if (valueIsMainImageVisible) {
                                dirtyFlags |= 0x400000000000l;
                        }
                        else {
                                dirtyFlags |= 0x200000000000l;
                        }
                    }
                    if (valueIsMainImageVisible) {
                            valueVisibilityHeaderIcon = View.VISIBLE;
                    }
                    else {
                            valueVisibilityHeaderIcon = View.INVISIBLE;
                    }
                }
                // Mask 0x100003 uses bit 0x2, which onChangeModel sets for property id 50.
                if ((dirtyFlags & 0x100003l) != 0) {
                    if (valueModel != null) {
                        // read model.isExpanded
                        valueIsExpanded = valueModel.isExpanded();
                    }
                    if ((dirtyFlags & 0x100003l) != 0) {
                        if (valueIsExpanded) {
                                dirtyFlags |= 0x100000000l;
                        }
                        else {
                                dirtyFlags |= 0x80000000l;
                        }
                    }
                    // The mapping is inverted: the scroll view shows while the page is not
                    // expanded, and becomes GONE once isExpanded is true.
                    if (valueIsExpanded) {
                            valueVisibilityScrollView = View.GONE;
                    }
                    else {
                            valueVisibilityScrollView = View.VISIBLE;
                    }
                }
                if ((dirtyFlags & 0x101001l) != 0) {
                    if (valueModel != null) {
                        // read model.isStationButtonVisible
                        valueIsStationButtonVisible = valueModel.isStationButtonVisible();
                    }
                    if ((dirtyFlags & 0x101001l) != 0) {
                        if (valueIsStationButtonVisible) {
                                dirtyFlags |= 0x10000000l;
                        }
                        else {
                                dirtyFlags |= 0x8000000l;
                        }
                    }
                    // This one value later sets both the expand indicator and the stops button, so
                    // the two always show or hide together.
                    if (valueIsStationButtonVisible) {
                        valueVisibilityStopsButton = View.VISIBLE;
                    }
                    else {
                        valueVisibilityStopsButton = View.GONE;
                    }
                }
                if ((dirtyFlags & 0x100401l) != 0) {
                    if (valueModel != null) {
                        // read model.isProductSignetVisible
                        valueIsProductSignetVisible = valueModel.isProductSignetVisible();
                    }
                    if ((dirtyFlags & 0x100401l) != 0) {
                        if (valueIsProductSignetVisible) {
                                dirtyFlags |= 0x400000l;
                        }
                        else {
                                dirtyFlags |= 0x200000l;
                        }
                    }
                    if (valueIsProductSignetVisible) {
                            valueVisibilityHeaderSignet = View.VISIBLE;
                    }
                    else {
                            valueVisibilityHeaderSignet = View.GONE;
                    }
                }
                if ((dirtyFlags & 0x100011l) != 0) {
                    if (valueModel != null) {
                        // read model.stationName
                        valueStationName = valueModel.getStationName();
                    }
                }
                if ((dirtyFlags & 0x104001l) != 0) {
                    if (valueModel != null) {
                        // read model.durationText
                        valueDurationText = valueModel.getDurationText();
                    }
                }
        }

        // The writing phase guards each view with the same mask that computed its value. A view is
        // touched only when its value was recomputed in this pass; the other locals still hold
        // their defaults and must not reach the views.
        if ((dirtyFlags & 0x110001l) != 0) {
                TextViewBindingAdapter.setText(this.draviTorAdditionalInfos, valueAdditionalText);
        }
        if ((dirtyFlags & 0x120001l) != 0) {
                this.draviTorAdditionalInfos.setVisibility(valueVisibilityAdditionalInfos);
        }
        if ((dirtyFlags & 0x100041l) != 0) {
                TextViewBindingAdapter.setText(this.draviTorAdditionalStationInfo, valueAfterStationText);
        }
        if ((dirtyFlags & 0x100081l) != 0) {
                this.draviTorAdditionalStationInfo.setVisibility(valueVisibilityAdditionalStationInfo);
        }
        // The tooltip tag goes onto both containers, and the model is passed to the included
        // finish-button binding. Both happen only on a new model, an id 0 change or a full
        // refresh.
        if ((dirtyFlags & 0x100001l) != 0) {
                this.draviTorAlternativesContainer.setTag(valueTooltipTag);
                this.draviTorButtonLeft.setVisibility(valueVisibilityButtonLeft);
                this.draviTorButtonRight.setVisibility(valueVisibilityButtonRight);
                this.draviTorStopsContainer.setTag(valueTooltipTag);
                this.navigateButtonFinishBinding.setModel(valueModel);
        }
        // Only the invalidateAll bit attaches the listeners. That happens in the first pass after
        // construction and after any later invalidateAll call.
        if ((dirtyFlags & 0x100000l) != 0) {
                this.draviTorAlternativesText.setOnClickListener(draviTorAlternativesTextandroidViewViewOnClickListener);
                this.draviTorButtonLeft.setOnClickListener(draviTorButtonLeftandroidViewViewOnClickListener);
                this.draviTorButtonRight.setOnClickListener(draviTorButtonRightandroidViewViewOnClickListener);
                this.draviTorExpandIndicator.setOnClickListener(draviTorExpandIndicatorandroidViewViewOnClickListener);
                // The stops button gets the listener with id 4, which calls onExpandClicked on the
                // model.
                this.draviTorStopsButton.setOnClickListener(draviTorStationDetailsandroidViewViewOnClickListener);
                // The signet text gets id 6. Like id 5 on the alternatives text, it calls
                // onShowAlternativesClicked.
                this.signetText.setOnClickListener(draviTorToggleProductInfoTextandroidViewViewOnClickListener);
        }
        // Bit 0x40000 alone updates both visibilities here, matching the pair of values computed
        // from isAlternativeButtonVisible.
        if ((dirtyFlags & 0x140001l) != 0) {
                this.draviTorAlternativesText.setVisibility(valueVisibilityAlternativesText);
                this.signetText.setVisibility(valueVisibilitySignetText);
        }
        if ((dirtyFlags & 0x104001l) != 0) {
                TextViewBindingAdapter.setText(this.draviTorDuration, valueDurationText);
        }
        if ((dirtyFlags & 0x108001l) != 0) {
                this.draviTorDuration.setVisibility(valueVisibilityDuration);
        }
        if ((dirtyFlags & 0x101001l) != 0) {
                // Both views take the stops-button visibility computed from
                // isStationButtonVisible; the expand indicator has no flag of its own.
                this.draviTorExpandIndicator.setVisibility(valueVisibilityStopsButton);
                this.draviTorStopsButton.setVisibility(valueVisibilityStopsButton);
        }
        if ((dirtyFlags & 0x100101l) != 0) {
                // The drawable is set even when it is null, which removes any earlier image from
                // the header icon.
                ImageViewBindingAdapter.setImageDrawable(this.draviTorHeaderIcon, valueMainImage);
        }
        if ((dirtyFlags & 0x100201l) != 0) {
                this.draviTorHeaderIcon.setVisibility(valueVisibilityHeaderIcon);
        }
        if ((dirtyFlags & 0x100005l) != 0) {
                TextViewBindingAdapter.setText(this.draviTorInstruction, valueInstructionText);
        }
        if ((dirtyFlags & 0x100009l) != 0) {
                this.draviTorInstruction.setVisibility(valueVisibilityInstruction);
        }
        if ((dirtyFlags & 0x100011l) != 0) {
                TextViewBindingAdapter.setText(this.draviTorStationName, valueStationName);
        }
        if ((dirtyFlags & 0x100021l) != 0) {
                this.draviTorStationName.setVisibility(valueVisibilityStationName);
        }
        if ((dirtyFlags & 0x102001l) != 0) {
                TextViewBindingAdapter.setText(this.draviTorStopsButton, valueStationButtonText);
        }
        if ((dirtyFlags & 0x100401l) != 0) {
                this.pelveVelHeaderSignet.setVisibility(valueVisibilityHeaderSignet);
        }
        // The visibility and the product of the signet view have separate bits, 0x400 and 0x800. A
        // product change alone leaves the visibility as it is, and the other way round.
        if ((dirtyFlags & 0x100801l) != 0) {
                this.pelveVelHeaderSignet.setProduct(valueSignetProduct);
        }
        if ((dirtyFlags & 0x100003l) != 0) {
                // Only bit 0x2 (isExpanded), the model bit or a full refresh touch the scroll
                // view.
                this.calrotroNavigateContainerScrollView.setVisibility(valueVisibilityScrollView);
        }
        if ((dirtyFlags & 0x180001l) != 0) {
                // The signet text's content follows bit 0x80000, while its visibility follows
                // 0x40000 above, so the two change independently.
                TextViewBindingAdapter.setText(this.signetText, valueAlternativeButtonSignets);
        }
        // Runs the included binding's pending work only after this pass has handed it the model,
        // so its views show the same model within this same pass.
        executeBindingsOn(navigateButtonFinishBinding);
    }
    // Listener
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Dispatches on the id each listener got in the constructor. Ids 3 and 4 both call
        // onExpandClicked, and ids 5 and 6 both call onShowAlternativesClicked. An id outside 1 to
        // 6 matches no case and does nothing.
        switch(sourceId) {
            case 5: {
                // localize variables for thread safety
                 // model
                NavigateItemViewModel model = this.mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // The model is copied to a local before the null check, so a setModel on another
                // thread cannot switch it to null between check and call. With no model set, the
                // click is dropped.
                if (modelJavaLangObjectNull) {


                    model.onShowAlternativesClicked();
                }
                break;
            }
            // Id 1 belongs to the left button, which calls onPreviousPageClicked.
            case 1: {
                // localize variables for thread safety
                 // model
                NavigateItemViewModel model = this.mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onPreviousPageClicked();
                }
                break;
            }
            // Id 6 belongs to the signet text, and reaches the same model method as the
            // alternatives text.
            case 6: {
                // localize variables for thread safety
                 // model
                NavigateItemViewModel model = this.mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onShowAlternativesClicked();
                }
                break;
            }
            // Id 2 belongs to the right button, which calls onNextPageClicked.
            case 2: {
                // localize variables for thread safety
                 // model
                NavigateItemViewModel model = this.mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onNextPageClicked();
                }
                break;
            }
            // Id 3 belongs to the expand indicator.
            case 3: {
                // localize variables for thread safety
                 // model
                NavigateItemViewModel model = this.mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onExpandClicked();
                }
                break;
            }
            // Id 4 belongs to the stops button, which triggers the same expand action as the
            // indicator.
            case 4: {
                // localize variables for thread safety
                 // model
                NavigateItemViewModel model = this.mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onExpandClicked();
                }
                break;
            }
        }
    }

    // dirty flag
    // flag mapping
        // 0x1 model
        // 0x2 isExpanded
        // 0x4 instructionText
        // 0x8 isInstructionTextVisible
        // 0x10 stationName
        // 0x20 isStationNameVisible
        // 0x40 afterStationText
        // 0x80 isAfterStationTextVisible
        // 0x100 mainImage
        // 0x200 isMainImageVisible
        // 0x400 isProductSignetVisible
        // 0x800 signetProduct
        // 0x1000 isStationButtonVisible
        // 0x2000 stationButtonText
        // 0x4000 durationText
        // 0x8000 isDurationTextVisible
        // 0x10000 additionalText
        // 0x20000 isAdditionalTextVisible
        // 0x40000 isAlternativeButtonVisible
        // 0x80000 alternativeButtonSignets
        // 0x100000 invalidateAll

}
