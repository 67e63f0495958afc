/*
 * Feeds a RecyclerView with station table rows. setData picks a row builder from whether the data
 * has journeys and whether grouping is on, stores the rows it creates, and records where the
 * footer row sits. Each row reports a layout resource that serves as its view type;
 * onCreateViewHolder maps that layout to a holder, and onBindViewHolder gives entry rows click
 * listeners before the holder binds them. Holders that observe LiveData use the lifecycle owner
 * the adapter holds weakly, and they skip those bindings while there is none. A MinuteTicker
 * starts on attach, is removed on detach, refreshes entry rows at each minute boundary and redraws
 * every row.
 */
package app.stationtable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.ResourceStatus;
import de.talnolor.location.stationtable.view.StationTableEntryGroupedView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.journey2.JourneyWithStops;
import app.journey2.Resource;
import app.journey2.SectionList;

import app.format.Bindable;
import app.format.SingletonHolder;
import app.format.TransitTextFormat;
import app.format.ViewUtils;

import app.config.ObserverDispatcher;
import app.databinding.ViewBindings;
import app.messages.MessageMappingRegistry;
import app.ui2.ViewListAdapter;
import app.ui.details.MessageDetailClickListener;

import app.stationtable2.EmptyStationTableModel;
import app.stationtable2.GroupHeaderItem;
import app.stationtable2.GroupHeaderItem2;
import app.stationtable2.GroupedStationTableEntry;
import app.stationtable2.OverviewDateItem;
import app.stationtable2.SortedStationTableBuilder;
import app.stationtable2.WellaLinData;
import app.stationtable2.StationRow;
import app.stationtable2.StationTableBuilder;
import app.stationtable2.StationTableEntry;
import app.stationtable2.StationTableFooter;
import app.stationtable2.StationTableHeader;
import app.stationtable2.StationTableListBuilder;
import app.stationtable2.TextItem;
import app.stationtable2.UngroupedEntryItem;

public class StationTableAdapter extends RecyclerView.Adapter {

    /**
     * Marker type with no methods; both stop click listeners cast it to
     * StationTableFragment2.AdapterCallback to reach navigation, so a non-null callback of any
     * other class makes a click throw ClassCastException.
     */
    public interface ClickCallback {
    }

    /**
     * Starts empty and is held weakly; while it yields null, the multi group header's distance
     * view, grouped entries and the footer skip their bindings.
     */
    public WeakReference<LifecycleOwner> lifecycleOwnerReference = new WeakReference<>(null);

    /**
     * Bound to the main looper, so ticker reruns and their notifyDataSetChanged calls happen on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MinuteTicker updateTimeRunnable = new MinuteTicker();

    public final ClickCallback clickCallback;
    public final Context context;

    /**
     * Rows in display order, replaced as a whole by setData and read by position in every adapter
     * callback and by the ticker.
     */
    public final List<StationRow> items = new ArrayList<>();

    public final StationTableFooter footerItem;
    /**
     * -1 until a builder's rows have been stored, and -1 again whenever indexOf finds no footer in
     * them; getItemId uses it to give the footer its fixed id.
     */
    public int footerIndex = -1;

    @Nullable
    public WellaLinData data;
    @Nullable
    public StationTableBuilder builder;
    public final StationTableHeader headerItem;

    /**
     * grouped picks the builder in setData and enters the footer flag in updateFooter, and
     * expanded is passed to createItems; changing either takes effect only at the next setData
     * call.
     */
    public boolean grouped = false;
    public boolean expanded = false;

    /**
     * Header and footer are made once here and reused by every builder setData creates; stable ids
     * are switched on, so getItemId must keep ids distinct across rows.
     */
    public StationTableAdapter(Context context, @Nullable ClickCallback clickCallback, @Nullable View.OnClickListener onLaterClickListener, @Nullable View.OnClickListener onDownloadClickListener) {
        this.context = context;
        this.clickCallback = clickCallback;
        this.headerItem = new StationTableHeader(context);
        this.footerItem = new StationTableFooter(context, onLaterClickListener, onDownloadClickListener);
        this.setHasStableIds(true);
    }

    /**
     * Returns null when no owner was set or the owner has been collected; every holder check for
     * an owner goes through this.
     */
    public static LifecycleOwner lifecycleOwnerOf(StationTableAdapter adapter) {
        return adapter.lifecycleOwnerReference.get();
    }

    /**
     * The shift runs on an int, so only the low 16 bits of the name hash survive, moved into the
     * upper half, before widening to long; a hash of 0x00010002 gives 0x00020000 = 131072, and
     * index 5 then gives 131077. Classes without a canonical name get base 0. Ranges of two
     * classes stay apart only while indexes stay within 0 to 65535.
     */
    public final long stableId(Class itemClass, int index) {
        long baseId = itemClass.getCanonicalName() != null ? itemClass.getCanonicalName().hashCode() << 16 : 0;
        return baseId + index;
    }

    /**
     * Refreshes the footer's message list from the new section list first, even for null data, so
     * footer messages always follow the latest call; then it rebuilds the rows.
     */
    public final void setData(@Nullable WellaLinData data) {
        this.data = data;
        SectionList sectionList = data != null ? data.sectionList : null;
        Context footerContext = this.footerItem.context;
        // The footer holder observes stationLiveData, so setting a new list adapter here redraws
        // the lower message list of a footer that is already bound.
        this.footerItem.stationLiveData.setValue(new ViewListAdapter<>(footerContext,
                MessageMappingRegistry.getInstance(footerContext).groups.get("WellaLinFooter"), sectionList));

        this.items.clear();
        // With the builder cleared here, null data or data without a section list leaves the table
        // with no rows.
        this.builder = null;

        // No journeys always selects the empty model, whatever grouped says, and that model is
        // given no header; otherwise grouped picks the list builder and ungrouped picks the sorted
        // one.
        if (this.data != null && this.data.sectionList != null) {
            if (this.data.journeys.isEmpty()) {
                this.builder = new EmptyStationTableModel(this.context, this.data, this.footerItem);
            } else if (this.grouped) {
                this.builder = new StationTableListBuilder(this.context, this.data, this.headerItem, this.footerItem);
            } else {
                this.builder = new SortedStationTableBuilder(this.context, this.data, this.headerItem, this.footerItem);
            }
        }
        if (this.builder != null) {
            List<StationRow> items = this.builder.createItems(this.expanded);
            this.items.clear();
            this.items.addAll(items);
            // indexOf matches the footer instance the builders received, and gives -1 when a
            // builder left it out.
            footerIndex = this.items.indexOf(footerItem);
        }
        // A full refresh; with stable ids, RecyclerView can keep views for rows whose ids did not
        // change.
        notifyDataSetChanged();
    }

    /**
     * Computes one flag and hands it to the footer's updateFlag together with loadingLiveData,
     * which the footer holder binds to its container's visibility.
     */
    public final void updateFooter(@Nullable Resource<SectionList> resource) {

        SectionList sectionList = this.data != null ? this.data.sectionList : null;
        // True only when: the resource succeeded; when grouped,
        // GROUPED_DEPARTURES_RESULT_SCROLLABLE is on (default true); and when
        // STATION_TABLE_NO_SCROLL_ON_EMPTY_FILTERED is on (default false), a section list exists
        // and either the journeys are non-empty or the list is empty. For example, success while
        // ungrouped with that option on, three sections and no journeys gives false. sectionList
        // is non-null only when data is, so data is never null where journeys is read.
        boolean hasUpdateButton = resource != null && resource.status == ResourceStatus.SUCCESS
                && (!this.grouped || MainConfig.instance.getBoolean("GROUPED_DEPARTURES_RESULT_SCROLLABLE", true))
                && (!MainConfig.instance.getBoolean("STATION_TABLE_NO_SCROLL_ON_EMPTY_FILTERED", false) || sectionList != null && (!this.data.journeys.isEmpty() || sectionList.size() <= 0));
        this.footerItem.updateFlag(footerItem.loadingLiveData, hasUpdateButton);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The footer is checked first, so it keeps one id, Integer.MAX_VALUE minus one, whatever
        // its class.
        if (position == footerIndex) {
            // fixed id for the footer row
            return 2147483646L;
        } else {
            // Every other kind of row takes its key within its class's range: the entry key, the
            // date's day count, the group index, the location hash, or the header adapter hash. A
            // row matching none of these returns -1, which RecyclerView treats as NO_ID.
            StationRow row = items.get(position);
            if (row instanceof StationTableEntry) {
                return stableId(StationTableEntry.class, ((StationTableEntry) row).key);
            } else if (row instanceof OverviewDateItem) {
                return stableId(OverviewDateItem.class, ((OverviewDateItem) row).date.toDayCount());
            } else if (row instanceof GroupHeaderItem) {
                return stableId(GroupHeaderItem.class, ((GroupHeaderItem) row).groupIndex);
            } else if (row instanceof GroupHeaderItem2) {
                return stableId(GroupHeaderItem2.class, ((GroupHeaderItem2) row).item.location.hashCode());
            } else if (row instanceof StationTableHeader) {
                return stableId(StationTableHeader.class, ((StationTableHeader) row).headerAdapter.hashCode());
            } else {
                return -1;
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The layout resource serves as the view type, so onCreateViewHolder can inflate it
        // directly before it picks a holder.
        return items.get(position).getLayoutResId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if (viewType == R.layout.haf_view_stationtable_multi_group_header) {
            return new MultiGroupHeaderViewHolder(view);
        } else if (viewType == R.layout.haf_view_stationtable_entry_group_header) {
            return new EntryGroupHeaderViewHolder(view);
        } else if (viewType == R.layout.haf_view_stationtable_overview_date) {
            return new OverviewDateViewHolder(view);
        } else if (viewType == R.layout.haf_view_stationtable_entry_ungrouped) {
            return new UngroupedEntryViewHolder(view);
        } else if (viewType == R.layout.haf_view_stationtable_entry_grouped_view) {
            return new GroupedEntryViewHolder(view);
        } else if (viewType == R.layout.haf_view_stationtable_overview_footer) {
            return new OverviewFooterViewHolder(view);
        } else if (viewType == R.layout.haf_view_stationtable_text) {
            return new TextViewHolder(view);
        } else if (viewType == R.layout.haf_view_stationtable_header_message_view) {
            return new HeaderMessageViewHolder(view);
        }
        // Any layout outside these eight throws, so a row kind with a new layout needs a holder
        // branch here.
        throw new IllegalStateException("Unknown view type for StationTableAdapter");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends BaseViewHolder, so this cast holds for all view
        // types.
        Bindable<StationRow> binder = (BaseViewHolder) holder;
        StationRow row = items.get(position);
        // A fresh listener is stored on the row object at each bind, before the holder binds, so
        // the holders' checks for a listener see one for these two row kinds.
        if (row instanceof UngroupedEntryItem) {
            UngroupedEntryItem entry = (UngroupedEntryItem) row;
            entry.onClickListener = new StopClickListener(entry);
        } else if (row instanceof GroupedStationTableEntry) {
            GroupedStationTableEntry entry = (GroupedStationTableEntry) row;
            entry.onClickListener = new StopLinkClickListener(entry);
        }
        binder.bind(row);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A direct first run updates the rows, posts the next tick and redraws.
        updateTimeRunnable.run();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Each run reposts itself, so removing the pending tick here ends the chain.
        handler.removeCallbacks(updateTimeRunnable);
    }

    /**
     * Common base that lets onBindViewHolder bind any holder through Bindable without knowing its
     * type.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder implements Bindable<StationRow> {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows a group's line name and product icon; a view missing from the layout is skipped rather
     * than set.
     */
    public static final class EntryGroupHeaderViewHolder extends BaseViewHolder {

        public final ImageView productIcon;
        public final TextView lineNameText;


        public EntryGroupHeaderViewHolder(View itemView) {
            super(itemView);

            this.lineNameText = itemView.findViewById(R.id.text_line_name);
            this.productIcon = itemView.findViewById(R.id.image_product_icon);
        }

        @Override
        public void bind(StationRow item) {
            if (item instanceof GroupHeaderItem) {
                GroupHeaderItem entry = (GroupHeaderItem) item;
                if (lineNameText != null) {
                    lineNameText.setText(entry.title);
                }
                if (productIcon != null) {
                    productIcon.setImageDrawable(entry.icon);
                }
            }
        }
    }

    /**
     * Inner class so it can reach the adapter's lifecycle owner; it shows a station title and,
     * while an owner exists, a distance view driven by the entry's LiveData.
     */
    public final class MultiGroupHeaderViewHolder extends BaseViewHolder {

        public final TextView multiStationText;
        public final FavoriteAndDistanceView distanceView;
        /**
         * The last entry bound here and the observer given to it, kept so that binding another row
         * first detaches them from the old entry.
         */
        private GroupHeaderItem2 boundEntry;
        private ObserverDispatcher geoObserver;

        public MultiGroupHeaderViewHolder(View itemView) {
            super(itemView);

            multiStationText = itemView.findViewById(R.id.text_multi_station);
            distanceView = itemView.findViewById(R.id.distance_multi_station);
        }

        @Override
        public void bind(StationRow item) {
            if (item instanceof GroupHeaderItem2) {
                GroupHeaderItem2 entry = (GroupHeaderItem2) item;
                CharSequence title = entry.item.getTitle();
                if (multiStationText != null) {
                    multiStationText.setText(title);
                }
                if (distanceView != null && lifecycleOwnerOf(StationTableAdapter.this) != null) {
                    distanceView.setShowDirection(true);
                    distanceView.setShowFavorite(false);
                    distanceView.setLocation(entry.item.location);
                    LifecycleOwner owner = lifecycleOwnerOf(StationTableAdapter.this);
                    // Holders are reused across rows, and without this the previous entry's
                    // geoPoints would keep feeding this distance view.
                    if (boundEntry != null) {
                        boundEntry.geoPoints.removeObserver(geoObserver);
                        boundEntry.visible.removeObservers(owner);
                    }
                    ViewBindings.bindVisibleOrGone(distanceView, owner, entry.visible);
                    Objects.requireNonNull(distanceView);
                    boundEntry = entry;
                    // A fresh dispatcher at each bind, stored so the next bind can remove it.
                    geoObserver = new ObserverDispatcher(distanceView);
                    entry.geoPoints.observe(owner, geoObserver);
                    distanceView.requestLayout();
                }
            }
        }
    }

    /**
     * Inner class so the click listener can use the adapter's context; it shows the header's
     * messages.
     */
    public final class HeaderMessageViewHolder extends BaseViewHolder {

        public final CustomListView headerMessageList;

        public HeaderMessageViewHolder(View itemView) {
            super(itemView);

            this.headerMessageList = itemView.findViewById(R.id.rt_location_header_message_list);
        }

        @Override
        public void bind(StationRow item) {
            if (item instanceof StationTableHeader) {
                headerMessageList.setAdapter(((StationTableHeader) item).headerAdapter);
                headerMessageList.setOnItemClickListener(new MessageDetailClickListener(context));
                // The list is hidden when the header has no messages, and shown again on a rebind
                // that has some.
                ViewUtils.setVisible(headerMessageList, ((StationTableHeader) item).hasHeaderMessages());
            }
        }
    }

    public static final class OverviewDateViewHolder extends BaseViewHolder {

        public OverviewDateViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(StationRow item) {
            // The layout's root view is itself the TextView; the label becomes its content
            // description, separate from the shown text.
            if (item instanceof OverviewDateItem && itemView instanceof TextView) {
                ((TextView) itemView).setText(((OverviewDateItem) item).text);
                itemView.setContentDescription(((OverviewDateItem) item).label);
            }
        }
    }

    public final class GroupedEntryViewHolder extends BaseViewHolder {

        public final StationTableEntryGroupedView stationEntryView;
        public final View divider;

        public GroupedEntryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.divider = itemView.findViewById(R.id.divider_bottom);
            this.stationEntryView = itemView.findViewById(R.id.station_table_entry);
        }

        @Override
        public void bind(StationRow item) {
            // Binds only while a lifecycle owner is set; the divider shows only for rows marked
            // initialized.
            if (item instanceof GroupedStationTableEntry && lifecycleOwnerOf(StationTableAdapter.this) != null) {
                GroupedStationTableEntry entry = (GroupedStationTableEntry) item;
                if (stationEntryView != null) {
                    // Clickable only when a listener exists; onBindViewHolder always stores one
                    // for this row kind before binding.
                    stationEntryView.setClickable(entry.onClickListener != null);
                    stationEntryView.setViewModel(entry.groupEntry);
                    stationEntryView.setOnClickListener(entry.onClickListener);
                }

                ViewUtils.setVisible(divider, entry.initialized);
            }
        }
    }

    public final class UngroupedEntryViewHolder extends BaseViewHolder {

        public final View divider;
        public final StopTimeView stopTimeView;
        public final ImageView productIcon;
        public final ProductSignetView lineNameView;
        public final CustomListView lowerMessageList;
        public final TextView directionText;
        public final TextView platformText;
        public final TextView anabStationText;

        public final View canceledDivider;
        public final TextView canceledText;

        public final View upperMessageDivider;
        public final CustomListView upperMessageList;

        public UngroupedEntryViewHolder(View itemView) {
            super(itemView);

            this.divider = itemView.findViewById(R.id.divider_bottom);
            this.stopTimeView = itemView.findViewById(R.id.text_stop_time);
            this.productIcon = itemView.findViewById(R.id.image_product_icon);
            this.lineNameView = itemView.findViewById(R.id.text_line_name);
            this.lowerMessageList = itemView.findViewById(R.id.rt_lower_message_list);
            this.directionText = itemView.findViewById(R.id.text_direction);
            this.platformText = itemView.findViewById(R.id.text_platform);
            this.anabStationText = itemView.findViewById(R.id.text_anabstation);
            this.canceledDivider = itemView.findViewById(R.id.text_canceled_divider);
            this.canceledText = itemView.findViewById(R.id.text_canceled);

            this.upperMessageDivider = itemView.findViewById(R.id.rt_upper_message_list_divider);
            this.upperMessageList = itemView.findViewById(R.id.rt_upper_message_list);
        }

        @Override
        public void bind(StationRow item) {
            // The departure flag picks between departure and arrival text and time. These are
            // LiveData values read once at bind, not observed, so new values appear when the
            // ticker's notifyDataSetChanged causes a rebind.
            if (item instanceof UngroupedEntryItem) {
                UngroupedEntryItem entry = (UngroupedEntryItem) item;
                itemView.setClickable(entry.onClickListener != null);
                itemView.setContentDescription(entry.departure ? entry.departureTextLive.getValue() : entry.arrivalTextLive.getValue());
                itemView.setOnClickListener(entry.onClickListener);

                // Every visibility, text and color is set both ways at each bind, because a reused
                // holder still shows the previous row's state.
                ViewUtils.setVisible(divider, entry.initialized);
                // Column width and signet width come from the row and are applied only as
                // minimums.
                stopTimeView.setMinWidth(entry.columnWidth);
                stopTimeView.setUpdate(entry.departure ? entry.departureTimeLive.getValue() : entry.arrivalTimeLive.getValue());
                productIcon.setImageDrawable(entry.icon);
                ViewUtils.setVisible(productIcon, entry.hasIcon);
                lineNameView.setMinimumWidth(entry.signetWidth);
                lineNameView.setProductAndVisibility(entry.entry);
                ViewUtils.setVisible(lowerMessageList, entry.hasMessageIcons);
                lowerMessageList.setAdapter(entry.messageIconAdapter);

                directionText.setText(entry.summary);
                ViewUtils.setTextVisible(platformText, entry.platform, entry.hasPlatform);
                // Picks the changed-platform color when the platform changed and the normal text
                // color otherwise, resetting any color left by a previous row.
                platformText.setTextColor(context.getColor(entry.platformChanged ? R.color.haf_platform_changed : R.color.haf_text_normal));
                ViewUtils.setTextVisible(anabStationText, entry.stopName, entry.showStopDescription);

                // The canceled divider and canceled text share one flag, so they always show or
                // hide together; the upper message divider and list likewise share hasMessages.
                ViewUtils.setVisible(canceledDivider, entry.canceled);
                ViewUtils.setVisible(canceledText, entry.canceled);

                ViewUtils.setVisible(upperMessageDivider, entry.hasMessages);
                ViewUtils.setVisible(upperMessageList, entry.hasMessages);
                upperMessageList.setAdapter(entry.messageAdapter);
            }
        }
    }

    /**
     * Binds a footer's LiveData to its buttons, message list and legend once per footer object.
     */
    public final class OverviewFooterViewHolder extends BaseViewHolder {

        public final TextView laterButton;
        public final View downloadButton;
        public final View updateButton;
        public final TextView legendText;
        public final CustomListView lowerMessageList;
        public final TextView noteText;
        public final View container;
        private StationTableFooter boundFooter;

        public OverviewFooterViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            laterButton = itemView.findViewById(R.id.button_later);
            downloadButton = itemView.findViewById(R.id.button_download_p2w);
            updateButton = itemView.findViewById(R.id.button_update_p2w);
            lowerMessageList = itemView.findViewById(R.id.rt_lower_message_list);
            legendText = itemView.findViewById(R.id.text_legend);
            noteText = itemView.findViewById(R.id.text_note);
        }

        @Override
        public void bind(StationRow item) {
            LifecycleOwner owner = lifecycleOwnerOf(StationTableAdapter.this);
            // All bindings here observe LiveData through the owner, so the whole bind is skipped
            // without one.
            // A footer already bound here keeps its observers, so a rebind adds none.
            if (item instanceof StationTableFooter && owner != null && item != boundFooter) {
                StationTableFooter footer = (StationTableFooter) item;
                boundFooter = footer;

                ViewBindings.bindVisibleOrGone(container, owner, footer.loadingLiveData);

                ViewBindings.bindText(laterButton, owner, footer.noteLiveData);
                // Indexes 0, 1 and 2 select listeners in FooterClickListener; 1 and 2 both reach
                // the footer's realtime listener.
                laterButton.setOnClickListener(new FooterClickListener(footer, 0));

                // Both buttons are enabled from hasSortLiveData but shown from separate LiveData,
                // so a button can be visible yet disabled.
                ViewBindings.bindEnabled(downloadButton, owner, footer.hasSortLiveData);
                ViewBindings.bindVisibleOrGone(downloadButton, owner, footer.hasFilterLiveData);
                downloadButton.setOnClickListener(new FooterClickListener(footer, 1));

                ViewBindings.bindEnabled(updateButton, owner, footer.hasSortLiveData);
                ViewBindings.bindVisibleOrGone(updateButton, owner, footer.hasRealtimeLiveData);
                updateButton.setOnClickListener(new FooterClickListener(footer, 2));

                Objects.requireNonNull(lowerMessageList);
                // New section lists that setData sets on stationLiveData reach this list through
                // this observer.
                footer.stationLiveData.observe(owner, new ObserverDispatcher(lowerMessageList));
                lowerMessageList.setOnItemClickListener(footer.realtimeHelper);

                ViewBindings.bindVisibleOrGone(legendText, owner, footer.footerLiveData);
                ViewBindings.bindText(legendText, owner, footer.footerText);

                // Notes are built once per newly bound footer from the footer's own context.
                Spanned notes = TransitTextFormat.buildNotes(footer.context);
                if (noteText != null) {
                    noteText.setText(notes);
                }
            }
        }
    }

    /**
     * Shows a text row; like the date holder, its layout's root view must be a TextView.
     */
    public static final class TextViewHolder extends BaseViewHolder {

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(StationRow item) {
            if (item instanceof TextItem && itemView instanceof TextView) {
                TextView textView = (TextView) itemView;
                textView.setText(((TextItem) item).text);
            }
        }
    }

    /**
     * On click, opens the end stop of the group's selected journey, but only when a callback
     * exists and that journey has all its stops available.
     */
    public class StopLinkClickListener implements View.OnClickListener {

        public final GroupedStationTableEntry item;

        public StopLinkClickListener(GroupedStationTableEntry item) {
            super();
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (clickCallback != null) {
                final JourneyWithStops journey = this.item.groupEntry.getSelectedJourney();
                StationTableFragment2.AdapterCallback callback = (StationTableFragment2.AdapterCallback) clickCallback;

                if (journey.isAllStopsAvailable()) {
                    callback.fragment.navigation.openJourneyStop(journey, journey.getEndStop());
                }
            }
        }
    }

    /**
     * Same flow as StopLinkClickListener, except the journey is the row's own entry and not a
     * group's selection.
     */
    public class StopClickListener implements View.OnClickListener {

        public final UngroupedEntryItem item;

        public StopClickListener(UngroupedEntryItem item) {
            super();
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (clickCallback != null) {
                final JourneyWithStops journey = this.item.entry;
                StationTableFragment2.AdapterCallback callback = (StationTableFragment2.AdapterCallback) clickCallback;

                if (journey.isAllStopsAvailable()) {
                    callback.fragment.navigation.openJourneyStop(journey, journey.getEndStop());
                }
            }
        }
    }

    /**
     * Each run refreshes every StationTableEntry row, posts itself for the next minute boundary
     * and redraws the whole list.
     */
    public class MinuteTicker implements Runnable {
        @Override
        public void run() {
            for (StationRow stationRow : items) {
                if (stationRow instanceof StationTableEntry) {
                    ((StationTableEntry) stationRow).update();
                }
            }

            // Removing before posting keeps at most one tick pending, because run is called both
            // from attach and from the handler.
            handler.removeCallbacks(updateTimeRunnable); // deregister existing
            // Throws if the SingletonHolder instance is null, which ends the ticking since the
            // repost below is never reached.
            Objects.requireNonNull(SingletonHolder.getInstance());
            // The delay runs to the next whole minute: at now = 125000 ms, 120000 + 60000 - 125000
            // gives a delay of 55000 ms.
            long now = System.currentTimeMillis();
            // run again at the start of the next full minute
            handler.postDelayed(updateTimeRunnable, now / 60000 * 60000 + 60000 - now);

            // Notify adapter that all content has changed
            notifyDataSetChanged();
        }
    }
}
