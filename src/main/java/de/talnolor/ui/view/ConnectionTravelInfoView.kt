/*
 * Shows travel information for one connection in a wrapping flexbox, using an illustrated or a
 * plain layout chosen once from configuration. setConnection builds a ConnectionInfoModel, and
 * updateTexts copies its texts into the child views. Those children are looked up lazily and may
 * be absent from the chosen layout. setFixLinesCount and setMessageIconAdapters adjust the same
 * children differently for each layout variant.
 */
package de.talnolor.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import app.format.ViewUtils
import app.journey2.Connection
import locationinfo.ConnectionInfoModel
import app.ui2.BaseViewModel
import app.ui2.ItemListHolder
import app.ui2.SpannedItemAdapter

class ConnectionTravelInfoView constructor(context: Context, attributeSet: AttributeSet?) :
    FlexboxLayout(context, attributeSet) {

    /**
     * Declared above init so it is already initialized when init reads it. Moved below init, it
     * would still read false there.
     */
    @JvmField
    val illustrated: Boolean = MainConfig.instance.getBoolean("ILLUSTRATE_CONNECTION_TRAVEL_INFOS", false)

    init {
        inflate(context, (if (illustrated) R.layout.haf_view_connection_travel_infos_illustrated else R.layout.haf_view_connection_travel_infos), this)
        flexWrap = FlexWrap.WRAP
        // The illustrated variant is made non-focusable as a whole on API 26 and later. The plain
        // variant is limited to a single flex line.
        if (illustrated) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusable = View.NOT_FOCUSABLE
            }
        } else {
            maxLine = 1
        }
    }

    /**
     * Each lookup is deferred until first access and then cached, including a null result when the
     * chosen layout lacks the id.
     */
    private val icons: Lazy<TextViewWithIcons?> = lazy { findViewById<TextViewWithIcons>(R.id.text_infos_icons) }
    val iconsView by icons
    private val primaryText: Lazy<TextView?> = lazy { findViewById<TextView>(R.id.text_notices) }
    private val secondaryText: Lazy<TextView?> = lazy { findViewById<TextView>(R.id.text_disruption) }
    private val tertiaryText: Lazy<TextView?> = lazy { findViewById<TextView>(R.id.text_bike_restrictions) }
    private val fourthText: Lazy<TextView?> = lazy { findViewById<TextView>(R.id.text_platform) }
    private val fifthText: Lazy<TextView?> = lazy { findViewById<TextView>(R.id.text_interchange) }
    private val sixthText: Lazy<TextView?> = lazy { findViewById<TextView>(R.id.text_bike_carriage) }
    private val seventhText: Lazy<TextView?> = lazy { findViewById<TextView>(R.id.text_seat_reservation) }
    private val eighthText: Lazy<TextView?> = lazy { findViewById<TextView>(R.id.text_infos) }
    private val messageList: Lazy<CustomListView?> = lazy { findViewById<CustomListView>(R.id.list_messages) }
    private var connectionInfo: ConnectionInfoModel? = null

    @JvmOverloads
    fun setConnection(connection: Connection, isDelayKnown: Boolean = true) {
        // Passing the application context means the model receives no reference to this view's own
        // context.
        connectionInfo = ConnectionInfoModel(context.applicationContext, connection, isDelayKnown)
        updateTexts()
    }

    /**
     * Before setConnection, connectionInfo is null and every view receives null. The primary text
     * is assigned directly, while all the others go through setTextAndDescriptionOrHide.
     */
    fun updateTexts() {
        iconsView?.setText(connectionInfo?.iconsText)
        primaryText.value?.run {
            text = connectionInfo?.primaryText
        }
        secondaryText.value?.run {
            ViewUtils.setTextAndDescriptionOrHide(this, connectionInfo?.secondaryText)
        }
        tertiaryText.value?.run {
            ViewUtils.setTextAndDescriptionOrHide(this, connectionInfo?.tertiaryText)
        }
        fourthText.value?.run {
            ViewUtils.setTextAndDescriptionOrHide(this, connectionInfo?.fourthText)
        }
        fifthText.value?.run {
            ViewUtils.setTextAndDescriptionOrHide(this, connectionInfo?.fifthText)
        }
        sixthText.value?.run {
            ViewUtils.setTextAndDescriptionOrHide(this, connectionInfo?.sixthText)
        }
        seventhText.value?.run {
            ViewUtils.setTextAndDescriptionOrHide(this, connectionInfo?.seventhText)
        }
        eighthText.value?.run {
            ViewUtils.setTextAndDescriptionOrHide(this, connectionInfo?.eighthText)
        }
        // The view's own content description is replaced by the model's, or cleared when no
        // connection is set.
        contentDescription = connectionInfo?.contentDescription
    }

    fun setFixLinesCount(lines: Int) {
        // In the illustrated variant, the flexbox allows up to lines rows. Every child stops
        // shrinking, and each TextView becomes single-line with no ellipsis, so items move to a
        // new row instead of being squeezed. For example, lines = 2 allows two rows of items. In
        // the plain variant, the limit goes to the icons view instead.
        if (illustrated) {
            maxLine = lines
            for (i in 0 until childCount) {
                (getChildAt(i)).let { view ->
                    (view.layoutParams as LayoutParams).let { params ->
                        params.flexShrink = 0f
                        if (view is TextView) {
                            view.maxLines = 1
                            view.ellipsize = null
                        }
                        // Reassigning the params makes the child request a new layout with the
                        // changed shrink value.
                        view.layoutParams = params
                    }
                }
            }
        } else {
            iconsView?.setMaxLines(lines)
        }
    }

    /**
     * The illustrated adapter goes to the message list and the other to the icons view, each
     * applied whenever its view exists. The second argument must be a SpannedItemAdapter, or the
     * cast throws ClassCastException.
     */
    fun setMessageIconAdapters(messageIconAdapterIllustrated: BaseViewModel<Connection>, messageIconAdapterNonIllustrated: ItemListHolder<Connection>) {
        messageList.value?.run {
            adapter = messageIconAdapterIllustrated
        }
        iconsView?.run {
            setIconsByResIds((messageIconAdapterNonIllustrated as SpannedItemAdapter).colors)
        }
    }
}
