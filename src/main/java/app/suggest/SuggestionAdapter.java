/*
 * Feeds a RecyclerView with either one status row or the current suggestions, never both. Binding
 * wraps each SearchResult in a LocationItem, bolds the parts of the name that start with a query
 * word and passes the adapter's reference position. It then attaches a SuggestionClickHandler that
 * carries the row position. The handler reads listener back through its holder to report the
 * click.
 */
package app.suggest;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.locationinfo2.LocationItem;
import de.talnolor.data.Location;

import de.talnolor.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.ui.view.LocationView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEWTYPE_RESULT = 1;
    private static final int VIEWTYPE_ERROR = 2;

    public ResultList items;
    public GeoPoint location;
    public CharSequence headerText;
    public String highlightQuery;
    public boolean showHeader = true;

    /**
     * Matches runs of word characters, including the empty matches between them, which binding
     * skips.
     */
    public final Pattern wordPattern = Pattern.compile("(\\w*)");
    public final Context context;
    public final LocationSearchOptions viewModelSource;

    public SuggestionClickListener listener;

    public SuggestionAdapter(Context context, LocationSearchOptions viewModel) {
        this.context = context;
        this.viewModelSource = viewModel;
    }

    public interface SuggestionClickListener {
        void onSuggestionClick(Location location, int resultCode);
    }

    public void setSuggestions(ResultList suggestions) {
        this.items = suggestions;
        notifyDataSetChanged();
    }

    public void setStatus(CharSequence status) {
        this.headerText = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A status text hides the whole list: the count is 1 however many items there are.
        if (showHeader && headerText != null) {
            return 1;
        }
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        if (getItemViewType(position) == VIEWTYPE_ERROR) {
            return -1;
        } else {
            // The id is the hash of the location name, so results with equal names share an id.
            return items.get(position).location.getName().hashCode();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the header state, so with a status shown the single row is the
        // status row.
        if (showHeader && headerText != null) {
            return VIEWTYPE_ERROR;
        }
        return VIEWTYPE_RESULT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationHolder = (LocationViewHolder) holder;

            SearchResult suggestion = null;
            // A position past the end of items ends in a RuntimeException rather than an empty
            // row.
            if (position < items.size()) {
                suggestion = items.get(position);
            }

            if (suggestion == null) {
                throw new RuntimeException("Illegal adapter contents! Received LocationViewHolder, but did not find suggestion.");
            }

            LocationItem viewModel = new LocationItem(context, suggestion.location);

            CharSequence name = suggestion.name;
            // Highlighting is skipped for a null name or a blank query.
            if (name != null && highlightQuery != null && highlightQuery.trim().length() != 0) {
                SpannableString spannedName = new SpannableString(name);
                String cleanName = suggestion.name.toLowerCase();
                // Example: query "main st" and name "Main Street" give name words "main" and
                // "street"; "main" bolds 0..4 and "street" bolds 5..7 for "st". Matching is done
                // in lower case, while the spans go on the original text.
                String[] cleanQueryWords = highlightQuery.toLowerCase().split("\\W");

                Matcher matcher = wordPattern.matcher(cleanName);
                while (matcher.find()) {
                    if (matcher.group().trim().length() > 0) {
                        for (String queryWord : cleanQueryWords) {
                            if (matcher.group().startsWith(queryWord)) {
                                int start = matcher.start(0);
                                int end = matcher.start(0) + queryWord.length();
                                spannedName.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
                            }
                        }
                    }
                }
                name = spannedName;
            }

            viewModel.title = name;
            // Reference position from LocationUpdateRunnable, or null until one arrives.
            viewModel.geoPoint = location;
            viewModel.setLocation(suggestion.location);
            // Only history entries are marked selectable.
            viewModel.isSelectable = suggestion.isHistory;
            viewModel.icon = suggestion.icon;
            viewModel.description = suggestion.description;

            // Dark divider only under a history row that is followed by a non-history row, e.g.
            // for history, history, result only the second row gets it; the final row never does.
            boolean drawDivider = suggestion.isHistory && position < items.size() - 1
                    && !items.get(position + 1).isHistory;
            viewModel.color = drawDivider ? R.color.haf_divider_dark : R.color.haf_divider;

            locationHolder.itemView.setViewModel(viewModel);
            // A new handler on each bind, so the stored position matches the row's current
            // content.
            locationHolder.itemView.setOnClickListener(new SuggestionClickHandler(locationHolder, viewModel, position));
        } else if (holder instanceof ErrorViewHolder) {
            ((ErrorViewHolder) holder).messageView.setText(headerText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case VIEWTYPE_RESULT:
                // Result rows must inflate to a LocationView, as the cast requires.
                LocationView itemView = (LocationView) LayoutInflater.from(parent.getContext())
                        .inflate(de.talnolor.android.R.layout.haf_view_location, parent, false);

                holder = new LocationViewHolder(itemView);
                break;
            case VIEWTYPE_ERROR:

                View errorView = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_locationsearch_error,
                        parent, false);
                errorView.setTag("errorview");
                holder = new ErrorViewHolder(errorView);
                break;
            default:
                // Only the two view types from getItemViewType are expected here.
                throw new IllegalArgumentException("Unsupported viewType " + viewType);
        }

        return holder;
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public final LocationView itemView;

        public LocationViewHolder(LocationView itemView) {
            super(itemView);

            this.itemView = itemView;
        }

        /** Returns the adapter that created this holder. */
        public SuggestionAdapter getAdapter() {
            return SuggestionAdapter.this;
        }

    }

    public class ErrorViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled from text_error_message; onBindViewHolder puts headerText into it.
         */
        public TextView messageView;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(de.talnolor.common.R.id.text_error_message);
        }

    }

}
