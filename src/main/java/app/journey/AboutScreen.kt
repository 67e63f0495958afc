package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.utils.AppUtils
import app.locationinfo2.AppInfoModel
import app.format.ViewUtils.setVisible
import app.config.BaseConfig
import app.binding.ToolbarDialogFragment

class AboutScreen : ToolbarDialogFragment() {

    init {
        isReady = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        setTitle(requireContext().getResources().getString(R.string.haf_settings_about))
        val view: ViewGroup =
            inflater.inflate(de.talnolor.android.R.layout.haf_screen_app_info, container, false) as ViewGroup
        // The same model instance supplies the activity for the string lookups, the legal listener
        // and the rows, so it is built once here.
        val model: AppInfoModel = AppInfoModel(getActivity())

        (view.findViewById(R.id.text_title) as TextView?)?.text =
            model.activity.getString(de.talnolor.R.string.haf_app_name)
        (view.findViewById(R.id.text_app_info_copyright) as TextView?)
            ?.setText(model.activity.getString(R.string.haf_info_copyright, AppUtils.buildYear))

        view.findViewById<View>(R.id.text_app_info_legal)?.setOnClickListener(ActionClickListener(model))

        val table: TableLayout? = view.findViewById(R.id.table_app_info) as TableLayout?
        if (table != null) {
            // Only visibility depends on the flag, so the rows below are still inflated and added
            // when the table is hidden.
            table.setVisible(
                BaseConfig.instance.getBoolean("SETTINGS_SHOW_SYSTEM_INFO", true)
            )
            var row: TableRow
            for (line in model.rows) {
                // Each row is inflated with attachToRoot false so it can be filled first and then
                // attached explicitly by addView.
                row = inflater.inflate(de.talnolor.android.R.layout.haf_row_app_info, table, false) as TableRow
                val labelView: TextView? = row.findViewById(R.id.text_app_info_label) as TextView?
                val valueView: TextView? = row.findViewById(R.id.text_app_info_value) as TextView?
                if (labelView != null) {
                    labelView!!.setText(line!!.title)
                }
                if (valueView != null) {
                    valueView!!.setText(line!!.value)
                }
                val action = line!!.action
                if (action != null) {
                    // Only rows with a non-null action get a clickable value view, and the click
                    // runs that action.
                    valueView!!.setOnClickListener(RunnableClickListener(action))
                }
                table!!.addView(row)
            }
        }

        return view
    }
}
