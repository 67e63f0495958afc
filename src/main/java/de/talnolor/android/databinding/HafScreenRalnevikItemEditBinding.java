/*
 * Binds the quick destination edit layout without exposing any of its child views as fields,
 * because the concrete subclass maps no view ids. Its only use is to inflate that layout, or
 * attach to an existing one, through the library. The component-free overloads use the default
 * component and forward to the deprecated ones, which pass the layout id on. Code that needs child
 * views must find them on the root itself.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for haf_screen_ralnevik_item_edit, the screen that edits one quick destination.
 */
public abstract class HafScreenRalnevikItemEditBinding extends ViewDataBinding {

    /**
     * Takes no views, so a subclass passes only the component, the root and the local field count.
     */
    protected HafScreenRalnevikItemEditBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static HafScreenRalnevikItemEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenRalnevikItemEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafScreenRalnevikItemEditBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit, root, attachToRoot, component);
    }
    public static HafScreenRalnevikItemEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenRalnevikItemEditBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafScreenRalnevikItemEditBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit, null, false, component);
    }
    public static HafScreenRalnevikItemEditBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenRalnevikItemEditBinding bind(View view, Object component) {
        return (HafScreenRalnevikItemEditBinding)bind(component, view, de.talnolor.android.R.layout.haf_screen_ralnevik_item_edit);
    }
}
