/*
 * Shows a checkbox screen for the monitor flags of a shared AboViewModel whose scope name comes
 * from the fragment arguments. onCreate must run first: it stores that name and fails fast when it
 * is absent. onCreateView then uses the name to find the view model. It wires the optional accept
 * button so it is enabled only while hasSubscribedChannels holds. It lets AboConverters fill the
 * checkbox container from the same view model.
 */
package push;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import app.binding.ToolbarDialogFragment;
import app.databinding.ViewBindings;
import scoping.CursorUtils;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import notification.push.AboViewModel;

/**
 * Checkbox dialog for the monitor flags of an AboViewModel found through a scope name. Accept
 * builds the subscription and clears the navigation stack.
 */
public final class MonitorFlagsFragment extends ToolbarDialogFragment {

    /**
     * Assigned 0 in the static block below rather than inline.
     */
    public static final int NO_REQUEST_CODE;

    public String scopeName;

    static {
        NO_REQUEST_CODE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Bundle arguments = getArguments();
	// A null bundle and a bundle without the key both leave str null and end in the exception
	// below.
	String str = null;
	if (arguments != null) {
	    str = arguments.getString("ScopedViewModels.scopeName");
	}
	this.scopeName = str;
	if (str == null) {
	    throw new IllegalArgumentException("viewmodelscope needs to be provided".toString());
	}
	setTitle(R.string.haf_push_monitorflags);
	isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
	FragmentActivity requireActivity = requireActivity();
	String str = this.scopeName;
	// The lookup is keyed by scopeName, so this screen edits whichever AboViewModel lives under
	// that name instead of one private to the fragment.
	ViewModel a = CursorUtils.viewModelProvider(requireActivity, this, str, null).get(AboViewModel.class);
	AboViewModel eVar = (AboViewModel) a;
	View inflate = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, viewGroup, false);
	Button button = (Button) inflate.findViewById(R.id.accept_button);
	// The layout may lack the button; then there is no accept action and no enabled-state binding.
	if (button != null) {
	    button.setVisibility(View.VISIBLE);
	    button.setText(R.string.haf_accept);
	    button.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public final void onClick(View view) {
			// The subscription is built before the navigation stack is cleared, while the view
			// model is still reachable from this screen.
			eVar.buildAbo();
			MonitorFlagsFragment fragment = MonitorFlagsFragment.this;
			((ScreenNavigation) fragment.getViewNavigator()).clearViews();
		    }
		});
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            // Bound to the view lifecycle, so the observation ends when the view is destroyed even
            // if the fragment lives on.
            ViewBindings.bindEnabled(button, viewLifecycleOwner, eVar.hasSubscribedChannels);
        }
        TextView textView = (TextView) inflate.findViewById(R.id.checkboxes_header_text);
        if (textView != null) {
            textView.setText(textView.getResources().getString(R.string.haf_push_monitorflags_description));
        }
        Context requireContext = requireContext();
	View findViewById = inflate.findViewById(R.id.checkboxes_container);
	// Assumes the container view is a ViewGroup; the checkboxes read and write their state through
	// eVar.
	AboConverters.addMonitorFlagCheckBoxes(requireContext, (ViewGroup) findViewById, eVar);
	return inflate;
    }

    @Override
    public boolean hasActionBar() {
	return true;
    }
}
