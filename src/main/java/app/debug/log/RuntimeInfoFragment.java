/*
 * Shows runtime information as a tree and offers a share action sending the same information as
 * text. The tree root comes from buildRuntimeInfoNode, and a configuration section with two debug
 * flag switches is inserted as its first child before the adapter receives the root. The options
 * menu is enabled in onCreate so the share item from the inflated menu reaches
 * onOptionsItemSelected.
 */
package app.debug.log;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.utils.AppUtils;

import app.ui2.TreeAdapter;

public final class RuntimeInfoFragment extends Fragment {
    public RuntimeInfoFragment() {
        super();
    }

    /**
     * Uses requireView, so it only works while the view exists; onViewCreated is its only caller.
     */
    private final RecyclerView getRuntimeInfoList() {
        return (RecyclerView) requireView().findViewById(de.talnolor.android.R.id.list_runtime_info);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(de.talnolor.android.R.menu.haf_debug_runtimeinfo, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(de.talnolor.android.R.layout.haf_tab_runtime_info, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Unhandled items go to the superclass, whose default returns false.
        return item.getItemId() == de.talnolor.common.R.id.menu_share ?
                this.onShareClicked() :
                super.onOptionsItemSelected(item);
    }

    private final boolean onShareClicked() {
        final Context shareContext = this.requireContext();
        final Context infoContext = requireContext();
        // The text is rebuilt at tap time, so it reflects the state when the user shares, not when
        // the screen opened.
        AppUtils.sendMessage(shareContext, "", RuntimeInfoKt.buildRuntimeInfoText(infoContext), null, 4);
        return true;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView runtimeInfoList = this.getRuntimeInfoList();
        final TreeAdapter<TreeAdapter.NodeViewHolder> adapter = new DebugInfoSwitchAdapter();
        final Context rootContext = this.requireContext();
        final TreeAdapter.TreeNode rootNode = RuntimeInfoKt.buildRuntimeInfoNode(rootContext);
        final String configTitle = this.getString(de.talnolor.common.R.string.haf_debug_config_title);
        final TreeAdapter.TreeNode treeNode = new TitleNode(configTitle);
        final Context mapFlagContext = this.requireContext();
        final String mapEnabledLabel = this.getString(de.talnolor.common.R.string.haf_debug_map_enabled);
        // Each switch node gets a writer and a reader built with the same flag key; appending at
        // the current child count keeps the map flag ahead of the webview_debugging flag.
        treeNode.addChild(new FlagSwitchNode(mapEnabledLabel, new DebugFlagWriter("debug_map_info", mapFlagContext), new DebugFlagReader("debug_map_info")), treeNode.getChildren().size(), null);
        final Context webViewFlagContext = this.requireContext();
        final String webViewEnabledLabel = this.getString(de.talnolor.common.R.string.haf_debug_webview_enabled);
        treeNode.addChild(new FlagSwitchNode(webViewEnabledLabel, new DebugFlagWriter("webview_debugging", webViewFlagContext), new DebugFlagReader("webview_debugging")), treeNode.getChildren().size(), null);
        // Index 0 places the configuration section ahead of the runtime info children.
        rootNode.addChild(treeNode, 0, null);
        adapter.setRootNode(rootNode, false);
        runtimeInfoList.setAdapter(adapter);
    }
}
