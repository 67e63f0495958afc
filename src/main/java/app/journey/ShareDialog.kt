/*
 * Builds the share/export AlertDialog for a connection, a location or a request time. Config flags
 * decide which options appear. When exportWithLocation holds, the calendar, email and SMS buttons
 * are hidden, and two text choices (connection and meeting point) share one
 * ShareOptionsClickListener. Every listener gets this instance and one shared BooleanRef.
 * shareOrExport reads the context, connection, location, request and dialog back from the
 * instance. The dialog is created at the end of construction.
 */
package app.journey

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils
import kotlin.jvm.internal.Ref
import app.journey2.Connection
import app.journey2.DateTime
import app.format.ViewUtils.setVisible
import app.config.BaseConfig
import app.toolbar.ToolbarBuilder

class ShareDialog(
    context: Context,
    connection: Connection?,
    location: Location?,
    request: DateTime?
) {
    companion object {
        /**
         * If exportAsCalendar is false, q receives the context, location and request. If it is
         * true, p receives the context and connection, but only when a connection exists. With a
         * null connection nothing is exported. The dialog is dismissed in every case.
         */
        @JvmStatic
        fun shareOrExport(
            shareDialog: ShareDialog,
            exportAsCalendar: Boolean,
            p: Function2<Context?, Connection?, Unit?>,
            q: Function3<Context?, Location?, DateTime?, Unit?>
        ) {
            if (!exportAsCalendar) {
                q(shareDialog.context, shareDialog.location, shareDialog.request)
            } else {
                val f = shareDialog.connection
                if (f != null) {
                    p(shareDialog.context, f as Connection)
                }
            }

            if (shareDialog.dialog != null) {
                shareDialog.dialog!!.dismiss()
            }
        }
    }

    @JvmField
    val context: Context
    /**
     * This stays private and is still read by shareOrExport, because a companion object can access
     * the private members of its class.
     */
    private val connection: Connection?
    @JvmField
    val exportWithLocation: Boolean
    @JvmField
    val exportTimeDialog: Boolean
    @JvmField
    val location: Location?
    @JvmField
    val request: DateTime?

    private val config: BaseConfig

    @JvmField
    var dialog: AlertDialog? = null

    init {
        this.context = context

        this.connection = connection
        this.location = location
        this.request = request

        this.config = BaseConfig.instance

        // A null connection forces this to false whatever EXPORT_DIALOG_LOCATION says.
        exportWithLocation = connection != null && config.getBoolean("EXPORT_DIALOG_LOCATION", false)
        exportTimeDialog = config.getBoolean("EXPORT_LOCATION_WITH_TIME_DIALOG", true)

        // Examples: connection with flag true gives haf_share_query; connection with flag false
        // gives haf_share_connection; no connection gives haf_share_location.
        val dialogTitle = if (exportWithLocation)
            R.string.haf_share_query
        else
            if (connection != null)
                R.string.haf_share_connection
            else
                R.string.haf_share_location
        val builder = AlertDialog.Builder(context).setTitle(dialogTitle)
        // It is inflated with no parent because the builder attaches the view to the dialog later.
        val view = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_share_dialog, null) as ViewGroup

        val button_calendar = view.findViewById<Button>(R.id.button_calendar)
        val button_email = view.findViewById<Button?>(R.id.button_email)
        val button_sms = view.findViewById<Button?>(R.id.button_sms)
        val text_connection = view.findViewById<TextView?>(de.talnolor.android.R.id.text_share_connection)
        val text_meeting_point = view.findViewById<TextView?>(de.talnolor.android.R.id.text_share_meeting_point)
        // The flag is boxed so every listener holds the same mutable boolean. It starts true only
        // when a connection was passed.
        val isConnection = Ref.BooleanRef()
        isConnection.element = connection != null

        val calendarEnabled = config.getBoolean("EXPORT_DIALOG_CALENDAR", true)
        val emailEnabled = config.getBoolean("EXPORT_DIALOG_EMAIL", true)
        val smsEnabled = config.getBoolean("EXPORT_DIALOG_SMS", true)
        // This calls the AppUtils extension isSMSAvailable on the context.
        val canSendSms = with(AppUtils) { context.isSMSAvailable() }

        val clickListener = ShareOptionsClickListener(
            this, button_calendar, calendarEnabled,
            button_email, emailEnabled,
            button_sms, smsEnabled,
            canSendSms, isConnection,
            text_connection, text_meeting_point
        )

        if (button_calendar != null) {
            button_calendar.setVisible(calendarEnabled && !exportWithLocation)
            // The listener is attached even when the button is hidden, and it receives the enabled
            // flag itself.
            button_calendar.setOnClickListener(MenuOptionClickListener(this, calendarEnabled, isConnection))
        }
        if (button_email != null) {
            button_email.setVisible(emailEnabled && !exportWithLocation)
            button_email.setOnClickListener(MailOptionClickListener(this, emailEnabled, isConnection))
        }
        if (button_sms != null) {
            // The SMS option needs the config flag and device SMS support, and it must not be in
            // location-export mode.
            button_sms.setVisible(smsEnabled && canSendSms && !exportWithLocation)
            button_sms.setOnClickListener(
                SmsOptionClickListener(
                    this, smsEnabled, canSendSms, isConnection
                )
            )
        }
        if (text_connection != null) {
            text_connection.setVisible(exportWithLocation)
            text_connection.setOnClickListener(clickListener)
        }
        if (text_meeting_point != null) {
            text_meeting_point.setVisible(exportWithLocation)
            text_meeting_point.setOnClickListener(clickListener)
        }

        builder.setView(view)
        builder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, DismissClickListener(this))
        // The result is stored in dialog so that shareOrExport and DismissClickListener can
        // dismiss it. On tablets the title string is resolved and passed to
        // ToolbarBuilder.createDialog. Otherwise the builder creates a plain dialog.
        this.dialog = if (AppUtils.isTablet) ToolbarBuilder.createDialog(
            builder,
            builder.context.getString(dialogTitle)
        ) else builder.create()
    }
}
