/*
 * Binds a dashboard row to two navigation segment models, current and next. Each model's
 * instruction text, location text, background colour and visibility go onto a pair of text views,
 * and each model is also handed to one of two included product-line bindings. Every setter and
 * property callback sets its own bit in mDirtyFlags under the instance lock. executeBindings
 * snapshots those bits, reads only the properties whose bits are set, and writes only the views
 * those properties feed. It ends by running the pending bindings of both includes, so the whole
 * row updates in one pass.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import de.talnolor.android.R;

public class HafViewHomeModuleDashboardBindingImpl extends HafViewHomeModuleDashboardBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fifteen binding slots; the TableRow in slot 7 includes the same product-line layout
        // twice, and the two inner bindings are stored in slots 8 and 9.
        sIncludes = new IncludedLayouts(15);
        sIncludes.setIncludes(7,
            new String[] {"haf_navigate_swipe_card_product_line", "haf_navigate_swipe_card_product_line"},
            new int[] {8, 9},
            new int[] {R.layout.haf_navigate_swipe_card_product_line, R.layout.haf_navigate_swipe_card_product_line});
        // Views that carry an id but no binding expression get slots 10 to 14, so mapBindings can
        // still hand them to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.home_dashboard_text_no_nav, 10);
        sViewsWithIds.put(R.id.home_dashboard_container_connection, 11);
        sViewsWithIds.put(R.id.text_start, 12);
        sViewsWithIds.put(R.id.text_target, 13);
        sViewsWithIds.put(R.id.home_dashboard_view_connection, 14);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TableRow mboundView1;
    private final android.widget.TableRow mboundView4;
    private final android.widget.TableRow mboundView7;
    /**
     * Bindings of the two includes; executeBindings gives mboundView71 the current model and
     * mboundView72 the next model.
     */
    private final de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding mboundView71;
    private final de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding mboundView72;

    public HafViewHomeModuleDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private HafViewHomeModuleDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: slot 0 for the current model and slot 1 for the next. The id-only
        // slots 10 to 14 and the tagged text views in slots 2, 3, 5 and 6 go to the base class in
        // its parameter order.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (de.talnolor.ui.view.ConnectionView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        // Only views found through binding tags have their tag cleared; the id-only views in slots
        // 10 to 14 keep whatever tag they have.
        this.homeNavSegmentTextInstructionCurrent.setTag(null);
        this.homeNavSegmentTextInstructionNext.setTag(null);
        this.homeNavSegmentTextStationCurrent.setTag(null);
        this.homeNavSegmentTextStationNext.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TableRow) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TableRow) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.TableRow) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView71 = (de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding) bindings[8];
        // Marks the included binding as contained in this one, so its rebind requests go through
        // this root binding.
        setContainedBinding(this.mboundView71);
        this.mboundView72 = (de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding) bindings[9];
        setContainedBinding(this.mboundView72);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit table: 0x1 and 0x2 mean the current or next model was replaced. 0x4 to 0x20
                // cover the current model's background, instruction, visibility and location, and
                // 0x40 to 0x200 cover the same four for the next model. 0x400 means full refresh.
                mDirtyFlags = 0x400L;
        }
        // The included bindings are reset too, since hasPendingBindings and executeBindings also
        // consult them.
        mboundView71.invalidateAll();
        mboundView72.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The row still counts as pending while either included binding has work, even when this
        // binding's own flags are clear.
        if (mboundView71.hasPendingBindings()) {
            return true;
        }
        if (mboundView72.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 23 takes the current model and 68 the next; any other id returns false.
        if (23 == variableId) {
            setCurrentSectionModel((de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel) variable);
        }
        else if (68 == variableId) {
            setNextSectionModel((de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCurrentSectionModel(de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel CurrentSectionModel) {
        updateRegistration(0, CurrentSectionModel);
        this.mCurrentSectionModel = CurrentSectionModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setNextSectionModel(de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel NextSectionModel) {
        // Slot 1 keeps the next model apart from the current one, so onFieldChange can tell which
        // model sent an event.
        updateRegistration(1, NextSectionModel);
        this.mNextSectionModel = NextSectionModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down lets the included bindings observe lifecycle-aware data the same
        // way this one does.
        mboundView71.setLifecycleOwner(lifecycleOwner);
        mboundView72.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentSectionModel((de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel) object, fieldId);
            case 1 :
                return onChangeNextSectionModel((de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each known property sets its own bit, so executeBindings rewrites only what changed; any
     * other field id returns false and requests no rebind.
     */
    private boolean onChangeCurrentSectionModel(de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel CurrentSectionModel, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // segment background color
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // instruction text
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // section visibility
        else if (fieldId == 69) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // location text
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Uses the same property ids as the current model, but on bits 0x2 to 0x200. For example, an
     * instruction change (field 39) sets 0x80, so only the next instruction view is rewritten.
     */
    private boolean onChangeNextSectionModel(de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel NextSectionModel, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // segment background color
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // instruction text
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // section visibility
        else if (fieldId == 69) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // location text
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taken and cleared under the lock, so changes that arrive while views are being
            // written set bits for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.CharSequence currentSectionModelInstructionText = null;
        int currentSectionModelSegmentBackgroundColor = 0;
        java.lang.CharSequence currentSectionModelLocationText = null;
        // Both models are read into locals once, so every step of this pass works on the same two
        // objects.
        de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel currentSectionModel = mCurrentSectionModel;
        int androidxDatabindingViewDataBindingSafeUnboxCurrentSectionModelIsSectionVisibleViewVISIBLEViewGONE = 0;
        java.lang.CharSequence nextSectionModelInstructionText = null;
        int nextSectionModelSegmentBackgroundColor = 0;
        java.lang.CharSequence nextSectionModelLocationText = null;
        de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel nextSectionModel = mNextSectionModel;
        boolean currentSectionModelIsSectionVisible = false;
        boolean nextSectionModelIsSectionVisible = false;

        // 0x43d joins every bit that touches the current model: 0x400, 0x1, 0x4, 0x8, 0x10 and
        // 0x20.
        if ((dirtyFlags & 0x43dL) != 0) {


            // Each inner test reads one property when its own bit, the whole-model bit 0x1 or the
            // refresh bit 0x400 is set. For example, a lone instruction change gives 0x8, which
            // passes 0x409 but fails 0x411, 0x405 and 0x421, so only getInstructionText runs.
            if ((dirtyFlags & 0x411L) != 0) {

                    if (currentSectionModel != null) {
                        // read currentSectionModel.isSectionVisible
                        currentSectionModelIsSectionVisible = currentSectionModel.isSectionVisible();
                    }
                if((dirtyFlags & 0x411L) != 0) {
                    if(currentSectionModelIsSectionVisible) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // A null model leaves the flag false, so the current section's two views
                    // become GONE rather than merely INVISIBLE.
                    androidxDatabindingViewDataBindingSafeUnboxCurrentSectionModelIsSectionVisibleViewVISIBLEViewGONE = currentSectionModelIsSectionVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x405L) != 0) {

                    if (currentSectionModel != null) {
                        // read currentSectionModel.segmentBackgroundColor
                        currentSectionModelSegmentBackgroundColor = currentSectionModel.getSegmentBackgroundColor();
                    }
            }
            if ((dirtyFlags & 0x409L) != 0) {

                    if (currentSectionModel != null) {
                        // read currentSectionModel.instructionText
                        currentSectionModelInstructionText = currentSectionModel.getInstructionText();
                    }
            }
            if ((dirtyFlags & 0x421L) != 0) {

                    if (currentSectionModel != null) {
                        // read currentSectionModel.locationText
                        currentSectionModelLocationText = currentSectionModel.getLocationText();
                    }
            }
        }
        // 0x7c2 joins every bit that touches the next model: 0x400, 0x2, 0x40, 0x80, 0x100 and
        // 0x200.
        if ((dirtyFlags & 0x7c2L) != 0) {


            // Unlike for the current model, the visible-or-gone value for the next model is
            // computed where it is applied, in the ternaries further down.
            if ((dirtyFlags & 0x502L) != 0) {

                    if (nextSectionModel != null) {
                        // read nextSectionModel.isSectionVisible
                        nextSectionModelIsSectionVisible = nextSectionModel.isSectionVisible();
                    }
                if((dirtyFlags & 0x502L) != 0) {
                    if(nextSectionModelIsSectionVisible) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }
            if ((dirtyFlags & 0x602L) != 0) {

                    if (nextSectionModel != null) {
                        // read nextSectionModel.locationText
                        nextSectionModelLocationText = nextSectionModel.getLocationText();
                    }
            }
            if ((dirtyFlags & 0x482L) != 0) {

                    if (nextSectionModel != null) {
                        // read nextSectionModel.instructionText
                        nextSectionModelInstructionText = nextSectionModel.getInstructionText();
                    }
            }
            if ((dirtyFlags & 0x442L) != 0) {

                    if (nextSectionModel != null) {
                        // read nextSectionModel.segmentBackgroundColor
                        nextSectionModelSegmentBackgroundColor = nextSectionModel.getSegmentBackgroundColor();
                    }
            }
        }
        // The instruction and station views of one section share one background.
        // Converters.convertColorToDrawable turns the colour int into a drawable, and a null model
        // gives colour 0.
        if ((dirtyFlags & 0x405L) != 0) {

            ViewBindingAdapter.setBackground(this.homeNavSegmentTextInstructionCurrent, Converters.convertColorToDrawable(currentSectionModelSegmentBackgroundColor));
            ViewBindingAdapter.setBackground(this.homeNavSegmentTextStationCurrent, Converters.convertColorToDrawable(currentSectionModelSegmentBackgroundColor));
        }
        if ((dirtyFlags & 0x409L) != 0) {

            TextViewBindingAdapter.setText(this.homeNavSegmentTextInstructionCurrent, currentSectionModelInstructionText);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            this.homeNavSegmentTextInstructionCurrent.setVisibility(androidxDatabindingViewDataBindingSafeUnboxCurrentSectionModelIsSectionVisibleViewVISIBLEViewGONE);
            this.homeNavSegmentTextStationCurrent.setVisibility(androidxDatabindingViewDataBindingSafeUnboxCurrentSectionModelIsSectionVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x442L) != 0) {

            ViewBindingAdapter.setBackground(this.homeNavSegmentTextInstructionNext, Converters.convertColorToDrawable(nextSectionModelSegmentBackgroundColor));
            ViewBindingAdapter.setBackground(this.homeNavSegmentTextStationNext, Converters.convertColorToDrawable(nextSectionModelSegmentBackgroundColor));
        }
        if ((dirtyFlags & 0x482L) != 0) {

            TextViewBindingAdapter.setText(this.homeNavSegmentTextInstructionNext, nextSectionModelInstructionText);
        }
        if ((dirtyFlags & 0x502L) != 0) {

            this.homeNavSegmentTextInstructionNext.setVisibility(((nextSectionModelIsSectionVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
            this.homeNavSegmentTextStationNext.setVisibility(((nextSectionModelIsSectionVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x421L) != 0) {

            TextViewBindingAdapter.setText(this.homeNavSegmentTextStationCurrent, currentSectionModelLocationText);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            TextViewBindingAdapter.setText(this.homeNavSegmentTextStationNext, nextSectionModelLocationText);
        }
        // The included bindings get a model only when the whole model was replaced or everything
        // was invalidated; single-property bits do not resend it.
        if ((dirtyFlags & 0x401L) != 0) {

            this.mboundView71.setModel(currentSectionModel);
        }
        if ((dirtyFlags & 0x402L) != 0) {

            this.mboundView72.setModel(nextSectionModel);
        }
        // Runs whatever the included bindings have pending in this same pass, including the
        // setModel calls just made.
        executeBindingsOn(mboundView71);
        executeBindingsOn(mboundView72);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
