/*
 * Connects a MessageList view model to a messages screen and refreshes only the views whose model
 * values changed. The constructor takes the views found by mapBindings, clears their layout tags
 * and attaches two click callbacks. Model changes set bits in mDirtyFlags, either through setModel
 * or through property events that reach onModelFieldChanged. executeBindings then takes and clears
 * those bits under the lock. It re-reads only the getters whose bits are set and writes each
 * result to its view. Clicks on the two buttons come back through ClickCallbackListener into
 * _internalCallbackOnClick, which forwards them to the model if one is set.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;
import de.talnolor.android.generated.callback.ClickCallbackListener;

public class HafScreenMessagesBindingImpl extends HafScreenMessagesBinding implements ClickCallbackListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps R.id.textTitle to slot 13 of the bindings array, so mapBindings can find that view by
     * id instead of by a layout tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Click listener for the button in slot 11; it reports source id 1 to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback292;
    /**
     * Click listener for the button in slot 12; it reports source id 2.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback293;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.Button mboundView11;
    @NonNull
    private final android.widget.Button mboundView12;
    @NonNull
    private final de.talnolor.ui.view.CustomListView messageListView;
    /**
     * Pending-change bits, read and written only under synchronized(this). 0x1 means a new model
     * or every model property changed. 0x2 through 0x200 each stand for one model property, in the
     * order onModelFieldChanged lists them. 0x400 is set by invalidateAll. The starting value -1L
     * has all bits set, so the binding counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // views with ids
        sViewsWithIds.put(R.id.textTitle, 13);
    }

    public HafScreenMessagesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                        @NonNull android.view.View root) {
        // mapBindings walks the view tree under root and fills a 14-slot array, one slot per
        // tagged or id-mapped view, which the private constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private HafScreenMessagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                         android.view.View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the model. The casts must follow
        // the parameter order of the base constructor, which is why the slot numbers are out of
        // sequence (6, 2, 7, 4, 3, 8, 5, 13).
        super(bindingComponent, root, 1
                , (de.talnolor.ui.view.OptionDescriptionView) bindings[6]
                , (android.widget.ImageView) bindings[2]
                , (de.talnolor.ui.view.OptionDescriptionView) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[13]
        );
        // Each setTag(null) removes the layout tag that mapBindings used to find that view, so the
        // tag does not stay on the view afterwards.
        this.flagDescription.setTag(null);
        this.imgType.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.Button) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.messageListView = (de.talnolor.ui.view.CustomListView) bindings[9];
        this.messageListView.setTag(null);
        this.optionsDescription.setTag(null);
        this.textArrival.setTag(null);
        this.textDeparture.setTag(null);
        this.textStatus.setTag(null);
        this.textSub.setTag(null);
        // Links the root view to this binding, so a later lookup from that view finds this
        // instance.
        setRootTag(root);
        // listeners
        mCallback292 = new ClickCallbackListener(this, 1);
        mCallback293 = new ClickCallbackListener(this, 2);
        // Runs last so that every view field and both listeners exist before the first rebind is
        // requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR: 0x400 belongs to every guard mask in
            // executeBindings, so it alone forces a full rebind, including the listener setup that
            // only 0x400 triggers.
            mDirtyFlags = 0x400L;
        }
        // Schedules executeBindings; it does not bind right away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 13: model
        if (13 == variableId) {
            setModel((de.talnolor.ui.notification.viewmodel.MessageList) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable de.talnolor.ui.notification.viewmodel.MessageList Model) {
        // Moves observer slot 0 from the previous model to the new one, so property events come
        // only from the current model.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            // 0x1 is part of every property guard, so a new model (or null) refreshes every
            // model-driven view. It does not re-attach the click listeners, which need 0x400.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model, is observed. Any other id returns false, so no rebind is
        // scheduled.
        switch (localFieldId) {
            case 0:
                return onModelFieldChanged((de.talnolor.ui.notification.viewmodel.MessageList) object, fieldId);
        }
        return false;
    }

    private boolean onModelFieldChanged(de.talnolor.ui.notification.viewmodel.MessageList Model, int fieldId) {
        // Each branch turns a property id into one dirty bit and returns true so that a rebind is
        // requested. For example, fieldId 32 sets 0x8, and the next executeBindings then passes
        // only the 0x409 guard and updates only textDeparture. fieldId 0 sets 0x1, the same bit a
        // new model sets. Unknown ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 1) {
            // header content description
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 10) {
            // image resource
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 32) {
            // departure
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 42) {
            // arrival
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 24) {
            // sub text
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 53) {
            // has sub text
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 74) {
            // status text
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 54) {
            // status text visible
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 78) {
            // alternatives available
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared in one locked step. A change that arrives while
            // binding is in progress therefore sets fresh bits for the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are used when the model is null. Texts become null and the image resource
        // 0. The flag and option visibilities stay 0, which equals View.VISIBLE. The
        // boolean-driven views (details button, alternatives button, status, sub text) become
        // View.GONE.
        int modelOptionDescriptionVisibility = 0;
        java.lang.CharSequence modelFlagDescription = null;
        app.ui2.ListAdapterBase modelMessageAdapter = null;
        java.lang.String modelHeaderContentDescription = null;
        boolean modelIsStatusTextVisible = false;
        int modelDetailsVisibilityViewGONEViewVISIBLE = 0;
        java.lang.String modelArrival = null;
        int modelFlagDescriptionVisibility = 0;
        java.lang.String modelSubText = null;
        java.lang.String modelStatusText = null;
        int modelStatusTextVisibilityViewGONEViewVISIBLE = 0;
        int modelAlternativesVisibilityViewGONEViewVISIBLE = 0;
        boolean modelIsDetailsAvailable = false;
        boolean modelIsAlternativesAvailable = false;
        boolean modelIsHasSubText = false;
        java.lang.String modelDeparture = null;
        java.lang.CharSequence modelOptionDescription = null;
        int modelImageResource = 0;
        int modelSubTextVisibility1 = 0;

        de.talnolor.ui.notification.viewmodel.MessageList model = mModel;

        // 0x7ff covers bits 0x1 through 0x400. If none of them is set, no getter is called at all.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // The adapter, the details flag and both description values have no property bit of
            // their own. They are re-read only on a new model, a whole-model change or
            // invalidateAll.
            if ((dirtyFlags & 0x401L) != 0) {
                // read model.isDetailsAvailable()
                modelIsDetailsAvailable = false;
                if (model != null) {
                    // read model.isDetailsAvailable()
                    modelIsDetailsAvailable = model.isDetailsAvailable();
                    // read model.messageAdapter
                    modelMessageAdapter = model.getMessageAdapter();
                    // read model.optionDescriptionVisibility
                    modelOptionDescriptionVisibility = model.getOptionDescriptionVisibility();
                    // read model.optionDescription
                    modelOptionDescription = model.getOptionDescription();
                    // read model.flagDescription
                    modelFlagDescription = model.getFlagDescription();
                    // read model.flagDescriptionVisibility
                    modelFlagDescriptionVisibility = model.getFlagDescriptionVisibility();
                }
                if ((dirtyFlags & 0x401L) != 0) {
                    if (modelIsDetailsAvailable) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                // read model.isDetailsAvailable() ? View.VISIBLE : View.GONE
                modelDetailsVisibilityViewGONEViewVISIBLE = ((modelIsDetailsAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Each guard combines one property bit with 0x1 and 0x400. Here 0x421 is 0x400, 0x20
            // (sub text) and 0x1.
            if ((dirtyFlags & 0x421L) != 0) {

                if (model != null) {
                    // read model.subText
                    modelSubText = model.getSubText();
                }
            }
            if ((dirtyFlags & 0x481L) != 0) {

                if (model != null) {
                    // read model.statusText
                    modelStatusText = model.getStatusText();
                }
            }
            if ((dirtyFlags & 0x411L) != 0) {

                if (model != null) {
                    // read model.arrival
                    modelArrival = model.getArrival();
                }
            }
            if ((dirtyFlags & 0x409L) != 0) {

                if (model != null) {
                    // read model.departure
                    modelDeparture = model.getDeparture();
                }
            }
            // 0x441 covers the has-sub-text flag. It has its own bit, separate from the sub text
            // itself, so showing or hiding textSub does not require reading the text again.
            if ((dirtyFlags & 0x441L) != 0) {

                if (model != null) {
                    // read model.hasSubText
                    modelIsHasSubText = model.getHasSubText();
                }
                if ((dirtyFlags & 0x441L) != 0) {
                    if (modelIsHasSubText) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // read model.hasSubText ? View.VISIBLE : View.GONE
                modelSubTextVisibility1 = ((modelIsHasSubText) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x601 is 0x400, 0x200 (alternatives available) and 0x1, and it drives the visibility
            // of the second button.
            if ((dirtyFlags & 0x601L) != 0) {
                // read model.isAlternativesAvailable()
                modelIsAlternativesAvailable = false;
                if (model != null) {
                    // read model.isAlternativesAvailable()
                    modelIsAlternativesAvailable = model.isAlternativesAvailable();
                }
                if ((dirtyFlags & 0x601L) != 0) {
                    if (modelIsAlternativesAvailable) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // read model.isAlternativesAvailable() ? View.VISIBLE : View.GONE
                modelAlternativesVisibilityViewGONEViewVISIBLE = ((modelIsAlternativesAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x405L) != 0) {

                if (model != null) {
                    // read model.imageResource
                    modelImageResource = model.getImageResource();
                }
            }
            if ((dirtyFlags & 0x403L) != 0) {

                if (model != null) {
                    // read model.headerContentDescription
                    modelHeaderContentDescription = model.getHeaderContentDescription();
                }
            }
            // 0x501 adds bit 0x100 (status text visible). With a null model the status line ends
            // up View.GONE.
            if ((dirtyFlags & 0x501L) != 0) {
                // read model.isStatusTextVisible()
                modelIsStatusTextVisible = false;
                if (model != null) {
                    // read model.isStatusTextVisible()
                    modelIsStatusTextVisible = model.isStatusTextVisible();
                }
                if ((dirtyFlags & 0x501L) != 0) {
                    if (modelIsStatusTextVisible) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                // read model.isStatusTextVisible() ? View.VISIBLE : View.GONE
                modelStatusTextVisibilityViewGONEViewVISIBLE = ((modelIsStatusTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // Each write phase uses the same mask as its read block, so a view is written only when
        // its value was just read. Otherwise it would receive the placeholder default.
        if ((dirtyFlags & 0x401L) != 0) {
            this.flagDescription.setVisibility(modelFlagDescriptionVisibility);
            this.flagDescription.setDescriptionText(modelFlagDescription);
            this.mboundView11.setVisibility(modelDetailsVisibilityViewGONEViewVISIBLE);
            this.messageListView.setAdapter(modelMessageAdapter);
            this.optionsDescription.setVisibility(modelOptionDescriptionVisibility);
            this.optionsDescription.setDescriptionText(modelOptionDescription);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            // setImageResource(imgType, modelImageResource)
            this.imgType.setImageResource(modelImageResource);
        }
        if ((dirtyFlags & 0x403L) != 0) {

            // Content description is applied only when the build SDK level is at least 4.
            if (getBuildSdkInt() >= 4) {
                this.mboundView1.setContentDescription(modelHeaderContentDescription);
            }
        }
        // Only 0x400 attaches the click listeners, so they are set on the first pass and on each
        // invalidateAll, not on model changes.
        if ((dirtyFlags & 0x400L) != 0) {

            this.mboundView11.setOnClickListener(mCallback292);
            this.mboundView12.setOnClickListener(mCallback293);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            this.mboundView12.setVisibility(modelAlternativesVisibilityViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            // setText(textArrival, modelArrival)
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textArrival, modelArrival);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            // setText(textDeparture, modelDeparture)
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDeparture, modelDeparture);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            // setText(textStatus, modelStatusText)
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStatus, modelStatusText);
        }
        // Status visibility has its own guard, separate from the status text at 0x481, so each one
        // is rewritten only when its own bit is set.
        if ((dirtyFlags & 0x501L) != 0) {

            this.textStatus.setVisibility(modelStatusTextVisibilityViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            // setText(textSub, modelSubText)
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSub, modelSubText);
        }
        if ((dirtyFlags & 0x441L) != 0) {

            this.textSub.setVisibility(modelSubTextVisibility1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId comes from the ClickCallbackListener constructor: 1 is the button in slot 11,
        // which calls onDetailsClick, and 2 is the button in slot 12, which calls
        // onAlternativesClick.
        switch (sourceId) {
            case 1: {
                // mModel is copied into a local so the null check and the call use the same
                // reference. A click while no model is set does nothing.
                de.talnolor.ui.notification.viewmodel.MessageList model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onDetailsClick();
                }
                break;
            }
            case 2: {
                de.talnolor.ui.notification.viewmodel.MessageList model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onAlternativesClick();
                }
                break;
            }
        }
    }
}
