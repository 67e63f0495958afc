/*
 * Supplies a blank view that fills its parent and carries the tag_pass_touches_through tag set to
 * TRUE; the fragment has no other content or state.
 */
package app.journey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;
import de.talnolor.common.R;

/**
 * Fragment with an empty full-size view tagged to let touches pass through.
 */
public final class PassThroughFragment extends ToolbarDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View fakeDialog = new View(getContext());
        // The tag holds Boolean.TRUE, so code reading this key gets a Boolean object.
        fakeDialog.setTag(R.id.tag_pass_touches_through, Boolean.TRUE);
        // MATCH_PARENT in both directions makes the view cover the whole container.
        fakeDialog.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return fakeDialog;
    }
}
