package app.newsfeed;

import de.talnolor.data.rss.RssItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders news items by publish date, newest first.
 */
public final class PublishDateComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        // The arguments are swapped (b's date first), so later dates sort before earlier ones. A
        // value that is not an RssItem throws ClassCastException.
        return ComparisonsKt.compareValues(((RssItem)b).getPublishDate(), ((RssItem)a).getPublishDate());
    }
}
