package drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import de.talnolor.R;
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.IconizedMenuEntry;

/**
 * View holder of a side drawer row. The views a row type has no use for are missing from its
 * layout and stay null.
 */
public class IntervalAboWithEvents extends RecyclerView.ViewHolder {

    /**
     * The adapter is held weakly, so that click handlers of the row do not keep it alive.
     */
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    @Nullable
    public final TextView title;
    @Nullable
    public final ImageView icon;
    @Nullable
    public final View badge;
    @Nullable
    public final ImageView expandIndicator;

    public IntervalAboWithEvents(TalnolorDrawerAdapter adapter, ViewGroup parent, int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        this.adapterRef = new WeakReference<>(adapter);
        this.title = itemView.findViewById(R.id.text_drawer_entry_title);
        this.icon = itemView.findViewById(R.id.image_drawer_entry_icon);
        this.badge = itemView.findViewById(R.id.view_drawer_entry_badge);
        this.expandIndicator = itemView.findViewById(R.id.image_drawer_entry_expand);
    }

    /**
     * @return the entry's icon for this row, or null when it has none
     */
    @Nullable
    public Drawable loadIcon(Context context, IconizedMenuEntry entry) {
        return entry.getIcon(context);
    }
}
