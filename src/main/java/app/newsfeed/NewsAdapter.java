/*
 * RecyclerView adapter for RSS items. submitList sorts the incoming list with
 * PublishDateComparator before diffing, and NewsItemDiffCallback matches items by id. Each bound
 * row gets the placeholder drawable and a click listener that passes its item to the shared click
 * function.
 */
package app.newsfeed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.format.Bindable;

import kotlin.jvm.functions.Function1;

import kotlin.collections.CollectionsKt;

import de.talnolor.android.R;
import de.talnolor.data.rss.RssItem;

import java.util.List;

import kotlin.Unit;

import app.journey3.CommonUtils;

public final class NewsAdapter extends ListAdapter<RssItem, NewsAdapter.NewsViewHolder> {
    public final Drawable placeholder;
    public final Function1<RssItem, Unit> clickListener;

    @Override
    public void submitList(List<RssItem> newList) {
        // sortedWith returns a new sorted list, so the caller's list keeps its order; the
        // comparator puts the newest publish date first.
        super.submitList(CollectionsKt.sortedWith(newList, new PublishDateComparator<Object>()));
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_news_item_summary, parent, false);
        Drawable drawable = placeholder;
        Function1<RssItem, Unit> clickListener = this.clickListener;
        return new NewsViewHolder(view, drawable, clickListener);
    }

    /**
     * Binds directly rather than through holder.bind, using the same steps. A fresh listener is
     * set on every bind, so a recycled view reports the item now at its position.
     */
    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        RssItem rssItem = getItem(position);
        View itemView = holder.itemView;
        CommonUtils.bindNewsItem(itemView, rssItem, holder.drawable);
        itemView.setOnClickListener(new NewsItemClickListener(holder, rssItem));
    }

    public NewsAdapter(Drawable placeholder, Function1<? super RssItem, Unit> clickListener) {
        super(new NewsItemDiffCallback());
        this.placeholder = placeholder;
        this.clickListener = (Function1<RssItem, Unit>) clickListener;
    }

    public static final class NewsViewHolder extends RecyclerView.ViewHolder implements Bindable<RssItem> {
        public final Drawable drawable;
        public final Function1<RssItem, Unit> clickListener;

        /**
         * Keeps the placeholder and click function so NewsItemClickListener can reach the function
         * through the holder.
         */
        public NewsViewHolder(View itemView, Drawable drawable, Function1<? super RssItem, Unit> onClickListener) {
            super(itemView);
            this.drawable = drawable;
            this.clickListener = (Function1<RssItem, Unit>) onClickListener;
        }

        @Override
        public void bind(RssItem item) {
            CommonUtils.bindNewsItem(itemView, item, drawable);
            itemView.setOnClickListener(new NewsItemClickListener(this, item));
        }
    }
}
