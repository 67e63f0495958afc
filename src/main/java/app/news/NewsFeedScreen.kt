/*
 * Shows the items of one RSS channel as a list under a channel header and lets the user reload
 * them. onCreateView inflates the layout, binds the loading and empty-state views to the view
 * model's flags, then, in the view lifecycle scope, asks getChannelFlow for a channel flow and
 * redraws the title, list and header on each non-null emission. The channel id comes from the
 * arguments. If only a subscription id is stored, it is resolved on the IO dispatcher and written
 * back into the arguments. The latest emission is kept in channelInfo, which the UI-update action
 * reads.
 */
package app.news

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.ToolbarDialogFragment
import app.config.AppConfig
import app.databinding.ViewBindings
import app.journey3.HciUtils
import app.newsfeed.NewsAdapter
import app.rss.ChannelWithItems
import app.rss.RssRepository
import app.ui.UiTaskRunnable
import app.ui.misc.ListDividerDecoration
import de.talnolor.android.R
import de.talnolor.common.R as CommonR
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.ui.news.view.NewsFeedView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import news.NewsFeedViewModel

class NewsFeedScreen : ToolbarDialogFragment() {
    private var rootView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var loadingIndicator: View? = null
    private var emptyView: View? = null
    private var feedHeader: NewsFeedView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Latest non-null channel from the flow; while it is still null, the UI-update action does
     * nothing.
     */
    private var channelInfo: ChannelWithItems? = null

    companion object {
        private const val EXTRA_CHANNEL_ID = "NewsFeedScreen.EXTRA_CHANNEL_ID"
        private const val EXTRA_SUBSCRIPTION_ID = "NewsFeedScreen.EXTRA_SUBSCRIPTION_ID"

        fun newInstance(channelId: String) =
            NewsFeedScreen().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_CHANNEL_ID, channelId)
                }
            }
    }

    /**
     * Returns null when there are no arguments, when neither id is stored, or when the
     * subscription maps to no channel. The caller then leaves the screen. A stored channel id wins
     * over a subscription id.
     */
    private suspend fun getChannelFlow(viewModel: NewsFeedViewModel): Flow<ChannelWithItems?>? {
        val args = arguments ?: return null

        val subscriptionId = args.getString(EXTRA_SUBSCRIPTION_ID)
        val channelId = args.getString(EXTRA_CHANNEL_ID)

        if (channelId != null) {
            return viewModel.observeItems(channelId)
        }

        subscriptionId ?: return null

        // Only the subscription path starts a load here; the channel-id path just observes.
        viewModel.load(requireContext())
        val currentChannelId = withContext(Dispatchers.IO) {
            RssRepository.instance.getChannelIdForSubscription(subscriptionId)
        }
        if (currentChannelId != null) {
            // Caches the resolved id in the arguments, so a later call takes the channel-id branch
            // and skips the repository lookup.
            args.putString(EXTRA_CHANNEL_ID, currentChannelId)
            return viewModel.observeItems(currentChannelId)
        }

        return null
    }

    /**
     * On the IO dispatcher, updates the timestamp of the current channel and sends a local
     * UPDATE_UI broadcast, then returns false. The application context is taken before launching
     * because the coroutine runs in GlobalScope and is not bound to this fragment.
     */
    private fun onUiUpdateAction() = ToolbarDialogFragment.BooleanAction {
        val context = requireContext().applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            // channelInfo is read when the coroutine runs, not when the action is built.
            channelInfo?.let {
                RssRepository.instance.updateChannelTimestamp(it.channel)
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
            }
        }

        false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        runWhenAttached(UiTaskRunnable(this, onUiUpdateAction()))

        val viewModel = ViewModelProvider(this).get(NewsFeedViewModel::class.java)
        isReady = true

        // The reload button is added only in hybrid or button-refresh mode.
        if (AppConfig.instance.isHybridOrButtonRefresh()) {
            // Add a reload button
            addMenuAction(RefreshMenuAction(0) {
                viewModel.load(requireContext())
            })
        }

        val view =
            inflater.inflate(R.layout.haf_screen_news_feed, container, false)
        feedHeader = view.findViewById(CommonR.id.news_feed_header)

        loadingIndicator = view.findViewById(CommonR.id.news_loading_indicator)
        emptyView = view.findViewById(CommonR.id.new_empty_view)

        recyclerView = view.findViewById<RecyclerView>(CommonR.id.news_list_view).apply {
            addItemDecoration(ListDividerDecoration(context, de.talnolor.R.drawable.haf_divider))
        }

        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(CommonR.id.swipe_refresh_news_items).apply {
            // The swipe spinner is cleared at once; progress is shown by the loading indicator
            // bound below.
            setOnRefreshListener {
                viewModel.load(requireContext())
                swipeRefreshLayout?.isRefreshing = false
            }
            HciUtils.applySwipeRefreshColors(this)
            // The pull gesture is enabled only in pull-to-refresh or hybrid mode.
            isEnabled = AppConfig.instance.isPullToRefreshOrHybrid()
        }
        rootView = view


        // Bound to viewLifecycleOwner, so the binding stops with the view rather than with the
        // fragment.
        loadingIndicator?.let {
            ViewBindings.bindVisibleOrGone(
                it,
                viewLifecycleOwner,
                viewModel.loading,
            )
        }
        emptyView?.let {
            ViewBindings.bindVisibleOrGone(
                it,
                viewLifecycleOwner,
                viewModel.showEmptyState,
            )
        }

        // Collection is tied to the view lifecycle and ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val flow = getChannelFlow(viewModel)
            if (flow != null) {
                flow.collect {
                    // Null emissions are skipped, so the list from the previous emission stays.
                    if (it != null) {
                        channelInfo = it

                        val channel = it.channel
                        setTitle(channel.name)
                        val icon = channel.getIconDrawable(requireContext(), R.drawable.haf_ic_rss)
                        // A new adapter is built for each emission because the icon depends on the
                        // channel. toList() hands submitList its own list instance.
                        val adapter = NewsAdapter(icon, NewsItemClickHandler(this@NewsFeedScreen))
                        recyclerView?.adapter = adapter
                        adapter.submitList(it.items.toList())

                        feedHeader?.setChannel(channel, it.unreadCount)
                    }
                }
            } else {
                // Posted: without a channel this runs while the fragment manager still adds the
                // screen, and going back must wait until that transaction is done.
                Handler(Looper.getMainLooper()).post { goBack() }
            }
        }

        return view
    }
}
