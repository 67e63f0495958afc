/*
 * Shows one RSS item in full and records it as visited. newInstance stores the item as a
 * Serializable argument and sets the screen title. onViewCreated reads the item back, records the
 * visit on a background coroutine and fills the title, date, HTML description and link views
 * through bindItem.
 */
package app.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.isVisible
import app.binding.ToolbarDialogFragment
import app.journey3.HciUtils
import app.rss.RssRepository
import de.talnolor.android.R
import de.talnolor.common.R as CommonR
import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewsItemScreen : ToolbarDialogFragment() {
    companion object {
        private const val EXTRA_ITEM_ID =
            "NewsFeedItemScreen.EXTRA_ITEM_ID"

        fun newInstance(
            title: String,
            item: RssItem
        ): ToolbarDialogFragment {
            return NewsItemScreen().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_ITEM_ID, item)
                }
                this.title = title
                parentFragment?.setTitle(title)
            }
        }

        fun launchItemTask(item: RssItem) {
            // Runs in GlobalScope on the default dispatcher, so the visit is recorded even if the
            // screen closes first.
            GlobalScope.launch {
                RssRepository.instance.visitedItem(item)
            }
        }

        /**
         * Each view lookup is null-safe, so if a layout lacks one of these views, that part is
         * skipped.
         */
        private fun bindItem(itemView: View, item: RssItem) {
            itemView.findViewById<TextView>(CommonR.id.news_item_title)
                ?.text = item.title

            itemView.findViewById<TextView>(CommonR.id.news_item_published)
                ?.let { view ->
                    view.text = item.formatPublishDate(view.context)
                }

            itemView.findViewById<WebView>(CommonR.id.news_item_description)
                ?.let {
                    // Loads the description as HTML with no base URL, so relative links in it have
                    // nothing to resolve against.
                    it.loadDataWithBaseURL(
                        null,
                        item.getDescriptionAsHtml(it.context),
                        "text/html",
                        "UTF-8",
                        null,
                    )
                }

            val containerLink = itemView.findViewById<ViewGroup>(CommonR.id.news_item_link_container)
            // The link row is hidden for an empty link, for example "", but its text is still set
            // below.
            containerLink?.isVisible = item.link.isNotEmpty()
            itemView.findViewById<TextView>(CommonR.id.news_item_link)
                ?.let { view ->
                    val text = view.context.resources.getString(CommonR.string.haf_news_link, item.link)
                    HciUtils.setHtmlText(view, text)
                }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isReady = true
        return inflater.inflate(R.layout.haf_screen_news_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the argument is missing or is not an RssItem; only newInstance sets
        // it.
        val item = requireArguments().get(EXTRA_ITEM_ID) as RssItem
        launchItemTask(item)

        bindItem(view, item)
    }
}
