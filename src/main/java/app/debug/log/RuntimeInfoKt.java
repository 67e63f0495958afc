/*
 * Collects runtime information from shared preference files whose names start with
 * "haf_debug_runtime_info_". It builds a tree with one title node per file and a key-value child
 * per stored entry. buildRuntimeInfoText flattens that tree into a single string through
 * RuntimeInfoNodeFormatter.
 */
package app.debug.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui2.TreeAdapter;

public final class RuntimeInfoKt {
    public static final TreeAdapter.TreeNode buildRuntimeInfoNode(Context context) {
        TreeAdapter.TreeNode treeNode = new TreeAdapter.TreeNode(0, null);
        String dataDir = context.getApplicationInfo().dataDir;
        // Android keeps preference XML files in the shared_prefs folder under the app's data
        // directory.
        File prefsDir = new File(dataDir, "shared_prefs");

        // A missing folder, or a path that is not a directory, yields an empty root.
        if (!prefsDir.exists() || !prefsDir.isDirectory()) {
            prefsDir = null;
        }
        if (prefsDir != null) {
            // File.list returns null on an I/O error, which also leaves the root empty; its order
            // is not specified, so group order is not either.
            String[] prefConfigNames = prefsDir.list();
            if (prefConfigNames != null) {
                // Runtime info is kept in shared preference files carrying this name prefix
                ArrayList<String> runtimeInfoNames = new ArrayList<>();
                for (String it : prefConfigNames) {
                    if (kotlin.text.StringsKt.startsWith(it, "haf_debug_runtime_info_", false)) {
                        runtimeInfoNames.add(it);
                    }
                }
                for (String prefConfigName : runtimeInfoNames) {
                    // The extension is stripped so the name matches what getSharedPreferences
                    // expects; for example "haf_debug_runtime_info_net.xml" becomes
                    // "haf_debug_runtime_info_net".
                    if (kotlin.text.StringsKt.endsWith(prefConfigName, ".xml", false)) {
                        prefConfigName = prefConfigName.substring(0, prefConfigName.length() - ".xml".length());
                    }
                    String groupTitle;
                    if (kotlin.text.StringsKt.startsWith(prefConfigName, "haf_debug_runtime_info_", false)) {
                        // 23 is the length of the prefix, so "haf_debug_runtime_info_net" gives
                        // the title "net".
                        groupTitle = prefConfigName.substring(23);
                    } else {
                        groupTitle = prefConfigName;
                    }
                    TreeAdapter.TreeNode groupNode = new TitleNode(groupTitle);
                    SharedPreferences sharedPreferences = context.getSharedPreferences(prefConfigName, Context.MODE_PRIVATE);
                    Map all = sharedPreferences.getAll();
                    for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                        Object key = entry.getKey();
                        Object value = entry.getValue();
                        // A null preference value is shown as the text "null".
                        String valueText = value != null ? value.toString() : null;
                        if (valueText == null) {
                            valueText = "null";
                        }
                        // Rows follow the iteration order of the map getAll returns.
                        groupNode.addChild(new KeyValueNode((String) key, valueText), groupNode.getChildren().size(), null);
                    }

                    treeNode.addChild(groupNode, treeNode.getChildren().size(), null);
                }
            }
        }
        return treeNode;
    }

    /**
     * Groups are joined with newlines; a limit of -1 means no truncation, so the "..." marker
     * never appears.
     */
    public static final String buildRuntimeInfoText(Context context) {
        List children = buildRuntimeInfoNode(context).getChildren();
        return kotlin.collections.CollectionsKt.joinToString(children, "\n", "", "", -1, "...", RuntimeInfoNodeFormatter.INSTANCE);
    }
}
