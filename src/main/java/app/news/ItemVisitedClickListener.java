/*
 * Dialog click listener that, whichever button is pressed, passes its RSS item to
 * NewsItemScreen.Companion.launchItemTask; the button index is ignored.
 */
package app.news;

import android.content.DialogInterface;

import de.talnolor.data.rss.RssItem;

public final class ItemVisitedClickListener implements DialogInterface.OnClickListener {
    public final RssItem item;

    public ItemVisitedClickListener(RssItem rssItem) {
        this.item = rssItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NewsItemScreen.Companion.launchItemTask(this.item);
    }
}
