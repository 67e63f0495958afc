/*
 * Shows the library versions tab. It inflates the tab layout and attaches a LibraryVersionsAdapter
 * filled from the licence text.
 */
package app.debug.log;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

public final class LibraryVersionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.haf_tab_library_versions, container, false);

        // The id comes from de.talnolor.common.R. If the layout lacks it, the page stays empty with
        // no adapter.
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(de.talnolor.common.R.id.list_versions);
        if (recyclerView != null) {
            // The adapter reads the licence text right here, during view creation. A failed read
            // throws UncheckedIOException out of onCreateView.
            Context requireContext = requireContext();
            recyclerView.setAdapter(new LibraryVersionsAdapter(requireContext));
        }
        return inflate;
    }
}
