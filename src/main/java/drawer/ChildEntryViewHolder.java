package drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.IconizedMenuEntry;

/**
 * View holder of a row that is the child of an expanded entry. Child rows show no icon.
 */
public class ChildEntryViewHolder extends IntervalAboWithEvents {

    public ChildEntryViewHolder(TalnolorDrawerAdapter adapter, ViewGroup parent, int layout) {
        super(adapter, parent, layout);
    }

    @Nullable
    @Override
    public Drawable loadIcon(Context context, IconizedMenuEntry entry) {
        return null;
    }
}
