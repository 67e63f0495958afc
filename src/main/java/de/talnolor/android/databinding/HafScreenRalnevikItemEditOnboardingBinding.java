/*
 * Gives typed access to the six views of one quick destination page in the kids onboarding: the
 * location text, the avatar image with its frame, an erasable name input, a name label and a page
 * description. Compared with the editor binding, it lacks the save and delete buttons and adds the
 * two text views. Code shared between both screens can therefore rely only on the four views they
 * have in common. The binding has no data variables, so callers fill and read the views directly.
 * The component-free inflate and bind overloads forward the default component to the deprecated
 * ones, which give the layout id to the data binding library.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.ui.view.ErasableEditText;

/**
 * Base binding for haf_screen_ralnevik_item_edit_onboarding, one quick destination page of the kids
 * onboarding.
 *
 * Arguments are passed by position, in alphabetical field order.
 */
public abstract class HafScreenRalnevikItemEditOnboardingBinding extends ViewDataBinding {

    public final TextView buttonRalnevikLocation;
    public final ImageView calrotroAvatarIcon;
    public final ErasableEditText inputRalnevikName;
    public final FrameLayout layoutAvatar;
    public final TextView textRalnevikName;
    public final TextView textRalnevikOnboardingPageDescription;

    /**
     * A subclass must pass the views in the same order as the fields, starting with
     * buttonRalnevikLocation and ending with the page description.
     */
    protected HafScreenRalnevikItemEditOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView buttonRalnevikLocation, ImageView calrotroAvatarIcon, ErasableEditText inputRalnevikName, FrameLayout layoutAvatar, TextView textRalnevikName, TextView textRalnevikOnboardingPageDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonRalnevikLocation = buttonRalnevikLocation;
        this.calrotroAvatarIcon = calrotroAvatarIcon;
        this.inputRalnevikName = inputRalnevikName;
        this.layoutAvatar = layoutAvatar;
        this.textRalnevikName = textRalnevikName;
        this.textRalnevikOnboardingPageDescription = textRalnevikOnboardingPageDescription;
    }

    public static HafScreenRalnevikItemEditOnboardingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenRalnevikItemEditOnboardingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafScreenRalnevikItemEditOnboardingBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit_onboarding, root, attachToRoot, component);
    }
    public static HafScreenRalnevikItemEditOnboardingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenRalnevikItemEditOnboardingBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent, the root's layout attributes are not applied, and the caller must
        // add the returned root view to a container.
        return ViewDataBinding.<HafScreenRalnevikItemEditOnboardingBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit_onboarding, null, false, component);
    }
    public static HafScreenRalnevikItemEditOnboardingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenRalnevikItemEditOnboardingBinding bind(View view, Object component) {
        return (HafScreenRalnevikItemEditOnboardingBinding)bind(component, view, de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit_onboarding);
    }
}
