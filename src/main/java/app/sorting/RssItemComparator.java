package app.sorting;

import de.talnolor.data.rss.RssItem;

import java.util.Comparator;

/**
 * Orders RSS items newest first, by their publish date.
 */
public final class RssItemComparator implements Comparator<RssItem> {
    public static final RssItemComparator INSTANCE = new RssItemComparator();

    @Override
    public int compare(RssItem first, RssItem second) {
        return Long.compare(second.getPublishDate(), first.getPublishDate());
    }
}
