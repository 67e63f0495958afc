/*
 * Gives dialog fragments helpers that connect LiveData to views, with this fragment as the
 * lifecycle owner. LiveData then delivers values only while the fragment is active and drops each
 * observer when the fragment is destroyed. Every helper does nothing when the view is null, so
 * callers can pass views that a layout may lack.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.databinding.ContentDescriptionObserver;
import app.databinding.HeaderText;
import app.databinding.TextResourceObserver;
import app.databinding.VisibilityObserver;
import app.databinding.ViewBindings;

import de.talnolor.ui.view.ErasableEditText;

public class BindingFragment extends ToolbarDialogFragment {

    public final void bindTextResource(@Nullable TextView textView, @NonNull LiveData<HeaderText> text) {
        if (textView != null) {
            text.observe(this, new TextResourceObserver<>(textView));
        }
    }

    public final void bindEditText(@Nullable ErasableEditText editText, MutableLiveData<String> value) {
        if (editText != null) {
            // The wrapper's inner editText field is bound, not the ErasableEditText itself, again
            // with this fragment as owner.
            ViewBindings.bindEditText(editText.editText, this, value);
        }
    }

    public final void bindStringData(@Nullable View view, @NonNull LiveData<String> data) {
        if (view != null) {
            data.observe(this, new ContentDescriptionObserver<>(view));
        }
    }

    public final void bindVisibility(@Nullable View target, LiveData<Boolean> data) {
        if (target != null) {
            data.observe(this, new VisibilityObserver<>(target));
        }
    }
}
