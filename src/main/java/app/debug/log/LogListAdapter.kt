/*
 * Shows request log files as a two-level tree: one collapsible node per day, each holding one
 * entry node per file. The init block observes the logger's file list, and each non-null array is
 * turned into LogFileEntry objects, sorted, grouped under day strings and installed as a fresh
 * root with only the first day expanded. Day nodes use view type 1 and the day layout, entries
 * type 0, and both bind through LogItemViewHolder, where tapping an entry opens the details screen
 * and tapping a day toggles it.
 */
package app.debug.log

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.format.TransitTextFormat
import app.journey2.DateTime
import app.ui2.TreeAdapter
import requestlog.LogSink
import requestlog.RequestLogger
import de.talnolor.app.debug.LogDetailsActivity
import de.talnolor.common.R
import java.text.SimpleDateFormat
import java.util.Date

class LogListAdapter(val context: Context, val owner: LifecycleOwner) : TreeAdapter<TreeAdapter.NodeViewHolder>() {
    class LogNode(type: Int = 0, text: String = "", val entry: LogFileEntry? = null) : TreeAdapter.TreeNode(type, text)

    class LogFileEntry(val filename: String) {
        /**
         * The timestamp is the filename text before the first underscore, so "12345_req" gives
         * 12345; a non-numeric prefix makes toLong throw.
         */
        @JvmField
        val timestamp = filename.split('_').getOrNull(0)?.toLong() ?: 0L
    }

    inner class LogItemViewHolder(view: View) : TreeAdapter.NodeViewHolder(view) {
        /**
         * Childless nodes (the entry rows) return early and keep the layout's own drawable; only
         * day nodes get an icon matching their expanded flag.
         */
        fun updateExpandIcon(view: TextView, node: TreeNode) {
            if (node.getChildren().isEmpty()) return;
            view.setCompoundDrawablesWithIntrinsicBounds(if (node.expanded)
                de.talnolor.android.R.drawable.haf_ic_collapse
            else
                R.drawable.haf_ic_expand,
                    0,
                    0,
                    0
            )
        }

        override fun bindNode(node: TreeNode) {
            val logNode = node as? LogNode
            val entry = logNode?.entry
            val textView = itemView as TextView
            textView.text = logNode?.let { it.data as String }
            textView.setOnClickListener {
                // Entry rows open LogDetailsActivity with their filename; rows without an entry
                // are day headers and flip their own expanded state, then refresh the icon.
                if (entry != null) {
                    context.startActivity(Intent(context, LogDetailsActivity::class.java).apply {
                        putExtra(
                            "logEntryTimestamp",
                            entry.filename
                        )
                    })
                } else {
                    this.node?.run {
                        expanded = !expanded
                        updateExpandIcon(textView, this)
                    }
                }
            }
            updateExpandIcon(textView, node)
        }
    }

    init {
        // The sink must be a RequestLogger to expose its observable list, otherwise this cast
        // throws; observing stops with the owner's lifecycle.
        LogSink.instance.clearLogs(context)
        (LogSink.instance as RequestLogger).logs.observe(owner, object : Observer<Array<String>?> {
            override fun onChanged(files: Array<String>?) {
                if (files != null) {
                    val root = LogNode()
                    // Sorting happens before grouping, so day nodes appear in the order their
                    // first sorted entry reaches them.
                    val sorted = files.map { LogFileEntry(it) }.sortedWith(EntryTimeComparator())
                    sorted.forEach {
                        DateTime().apply {
                            setLocalMillis(it.timestamp)
                            val dayStr = TransitTextFormat.formatDateStyled(context, this, true, 1)
                            // One collapsed day node per distinct day, created on first use
                            val parent = root.getChildren().firstOrNull {
                                it is LogNode && it.data as String == dayStr
                            } ?: LogNode(1, dayStr).apply {
                                expanded = false
                                // New day nodes are appended at the end of the root's children.
                                root.addChild(this, root.getChildren().size, null)
                            }

                            val locale = context.resources.configuration.locale
                            // The entry label uses the resource time pattern in the current
                            // locale, applied to the DateTime's UTC millis.
                            parent.addChild(LogNode(0, SimpleDateFormat (context.getString (R.string.haf_timestamp_format), locale).format (Date(toUtcMillis ())), it), parent.getChildren().size, null)
                        }
                    }
                    if (root.getChildren().isNotEmpty()) {
                        root.getChildren()[0].expanded = true
                    }
                    // Each update replaces the whole tree rather than merging into the old one.
                    setRootNode(root, false)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 marks day nodes as created above; every other type inflates the entry layout.
        val id = when(viewType) {
            1 -> de.talnolor.android.R.layout.haf_view_log_day
            else -> de.talnolor.android.R.layout.haf_view_log_entry
        }

        return LogItemViewHolder(LayoutInflater.from(context).inflate(id, parent, false))
    }
}
