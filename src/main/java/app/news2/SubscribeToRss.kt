package app.news2

import de.talnolor.ui.news.view.NewsFeedView

/**
 * Runs the subscribe or unsubscribe of the feed's channel, see [SubscribeToRssCoroutine], and
 * returns the message to show, or null when there is none.
 */
internal fun subscribeToRssCoroutine(view: NewsFeedView, subscribe: Boolean): CharSequence? =
    SubscribeToRssCoroutine(view, subscribe, null).invoke(null, null) as CharSequence?
