/*
 * Builds the build information tab. For each BuildConfig class name in the label map that can be
 * loaded, it adds a title node and lists every declared field of that class with its value beneath
 * it. The finished tree is handed to a DebugInfoAdapter on the RecyclerView. Classes that are not
 * on the classpath are skipped without an empty heading.
 */
package app.debug.log;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import java.lang.reflect.Field;
import java.util.Map;

import app.journey3.HciUtils;
import app.ui2.TreeAdapter;
import kotlin.Pair;

public final class BuildInfoFragment extends Fragment {

    /**
     * Maps a fully qualified class name to the heading shown for it. Kotlin's mapOf keeps
     * insertion order, so the groups appear in the order listed here.
     */
    public static final Map<String, String> buildConfigLabels = kotlin.collections.MapsKt.mapOf(
            new Pair<String, String>("de.talnolor.android.BuildConfig", "TALNOLOR App"),
            new Pair<String, String>("com.siemens.sdk.flow.BuildConfig", "TRM"));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_tab_build_info, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_build_info);
        DebugInfoAdapter debugInfoAdapter = new DebugInfoAdapter();

        // The root holds one title node per loaded class, appended in map order.
        TreeAdapter.TreeNode treeNode = new TreeAdapter.TreeNode(0, null);
        for (Map.Entry<String, String> entry : buildConfigLabels.entrySet()) {
            String key = entry.getKey();

            boolean isLoaded;
            // Class.forName only probes whether the class exists; on ClassNotFoundException the
            // entry is skipped entirely.
            try {
                Class.forName(key);
                isLoaded = true;
            } catch (ClassNotFoundException ex) {
                isLoaded = false;
            }
            if (!isLoaded) {
                continue;
            }

            String title = entry.getValue();
            TreeAdapter.TreeNode titleNode = new TitleNode(title);
            // List every static field of the BuildConfig class with its value
            Class clazz = HciUtils.classForName(entry.getKey());
            if (clazz != null) {
                // getDeclaredFields returns every field the class declares, not only static ones.
                // Java does not specify their order, so row order follows whatever reflection
                // returns.
                Field[] declaredFields = clazz.getDeclaredFields();
                for (Field field : declaredFields) {
                    String fieldName = field.getName();
                    Object staticFieldValue = HciUtils.getStaticFieldValue(field, null);
                    // A null value, or a toString that yields null, is shown as the literal text
                    // "null".
                    String value = "null";
                    if (staticFieldValue != null) {
                        String entryValue = staticFieldValue.toString();
                        if (entryValue != null) {
                            value = entryValue;
                        }
                    }
                    // Inserting at the current child count appends, so rows keep the order the
                    // loop visits the fields.
                    titleNode.addChild(new KeyValueNode(fieldName, value), titleNode.getChildren().size(), null);
                }
            }

            treeNode.addChild(titleNode, treeNode.getChildren().size(), null);
        }

        debugInfoAdapter.setRootNode(treeNode, false);
        recyclerView.setAdapter(debugInfoAdapter);

        return view;
    }
}
