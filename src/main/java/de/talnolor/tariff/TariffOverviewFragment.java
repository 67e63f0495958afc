/*
 * Shows the tariff overview. onCreateView inflates the layout, builds a TariffOverviewAdapter and,
 * when a view model is set, binds the progress bar to its loading flag. It also observes loading
 * and connection data through TariffObserver instances tagged 0 and 1. The adapter's listener is a
 * TariffDependencies built from the view model's connection and trip request, or null when the
 * model, its value or the connection is missing at view creation.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.BindingFragment;
import app.databinding.ViewBindings;
import app.garteno.TariffObserver;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ConnectionView;

public class TariffOverviewFragment extends BindingFragment {

    public ConnectionView connectionView;
    public ProgressBar progressBar;
    public RecyclerView groupList;

    public TariffOverviewAdapter adapter;

    public TariffOverviewViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.haf_screen_tariff_infobox_list, container, false);

        connectionView = root.findViewById(de.talnolor.common.R.id.connection_tariff_infobox_list);
        progressBar = root.findViewById(de.talnolor.common.R.id.progress_load_tariffs);
        groupList = root.findViewById(de.talnolor.common.R.id.list_tariff_infobox_groups);
        // The listener is chosen once here; later connectionData values do not replace it in this
        // method.
        adapter = new TariffOverviewAdapter(getContext(),
                viewModel == null || viewModel.connectionData.getValue() == null ||
                        viewModel.connectionData.getValue().first == null ? null :
                        new TariffDependencies(requireActivity(), getViewNavigator(),
                                viewModel.connectionData.getValue().first,
                                viewModel.connectionData.getValue().second));
        groupList.setAdapter(adapter);
        setTitle(getResources().getString(de.talnolor.common.R.string.haf_nav_title_tariff_infobox_list));

        // viewModel must be assigned before onCreateView; otherwise no observers are registered.
        if (viewModel != null) {

            if (progressBar != null) {
                ViewBindings.bindVisibleOrGone(progressBar, this, viewModel.loading);
            }
            // Observers are tied to the view lifecycle, so they stop when the view is destroyed.
            viewModel.loading.observe(getViewLifecycleOwner(), new TariffObserver(this, 0));
            viewModel.connectionData.observe(getViewLifecycleOwner(), new TariffObserver(this, 1));
        }

        return (root);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the screen on every resume, not just the first.
        Webbug.trackScreen(getActivity(), "tariffgroup-overview");
    }
}
