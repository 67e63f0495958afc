/*
 * Screen for choosing the push channels of a region subscription, working on an AboViewModel
 * obtained from a scope named in the fragment arguments. onCreate requires that scope name and
 * fetches the view model with it. onCreateView lists the channels through RegionSettingsAdapter
 * and wires the save button, and a save click starts the request on the push looper.
 */
package push;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.BindingFragment;
import app.config.AppConfig;
import app.databinding.ViewBindings;
import app.dataloader.PushSubscriptions;
import app.velnono.ActionTask;
import app.ui.misc.ListDividerDecoration;
import app.ui.push.RegionSettingsAdapter;
import scoping.CursorUtils;
import de.talnolor.common.R;
import notification.push.AboViewModel;

public class RegionPushChannelsFragment extends BindingFragment {
    public static final int INITIAL_VALUE = 0;

    /**
     * Set in onCreate and read by onCreateView, so it is null until onCreate has run.
     */
    public AboViewModel viewModel;

    /**
     * Save handler. The push user agreement is ensured first, then ActionTask runs on the push
     * looper.
     */
    public class SaveClickListener implements View.OnClickListener {
        /**
         * Refers to the same enclosing fragment as the field below.
         */
        public final RegionPushChannelsFragment screen = RegionPushChannelsFragment.this;
        // Enclosing fragment, used by callbacks created from this listener
            public final RegionPushChannelsFragment fragment = RegionPushChannelsFragment.this;

        // Made here on the UI thread, which its showing and dismissing need; the request runs on
        // the push looper.
        public ProgressDialog progressDialog;

        @Override
        public void onClick(View v) {
            // A new dialog is made on every click, replacing the one from an earlier click.
            progressDialog = new ProgressDialog(getContext());
            PushSubscriptions.runOnLooperAsync(requireContext(), new ActionTask(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.haf_title_push_region_channels);
        isReady = true;

        Bundle arguments = getArguments();
        // A missing Bundle and a missing key both end in the exception below.
        String suffix = arguments != null ? arguments.getString("ScopedViewModels.scopeName") : null;
        if (suffix == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        viewModel = CursorUtils.viewModelProvider(requireActivity(), this, suffix).get(AboViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_region_push_settings, container, false);
        Button saveButton = view.findViewById(R.id.push_channels_save);
        // The button and the list are looked up by id, and each is set up only if the layout
        // contains it.
        if (saveButton != null) {
            saveButton.setOnClickListener(new SaveClickListener());
            // When channels are required, the button's enabled state follows channelsMerged;
            // otherwise it is not bound at all.
            if (AppConfig.instance.isPushChannelsRequired()) {
                ViewBindings.bindEnabled(saveButton, getViewLifecycleOwner(), viewModel.channelsMerged);
            }
        }

        RecyclerView recyclerView = view.findViewById(R.id.push_recyclerview_channels);
        if (recyclerView != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), de.talnolor.R.drawable.haf_divider_indent_big));
            // The adapter gets the view's lifecycle owner rather than the fragment's, tying it to
            // this view instance.
            recyclerView.setAdapter(new RegionSettingsAdapter(viewModel, getViewLifecycleOwner()));
        }
        return view;
    }
}
