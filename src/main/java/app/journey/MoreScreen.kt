/*
 * Builds a "More" screen from a raw config resource. The groups are parsed lazily by
 * MoreScreenGroupsLoader on first view creation. Each group becomes an inflated container holding
 * an optional title and one SettingsButton per item. Titles, descriptions and icons are looked up
 * by resource name. Every button's click goes to a MoreScreenItemClickListener, which receives the
 * item, this fragment, the inflater and the outer group container.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import de.talnolor.android.R
import de.talnolor.ui.view.SettingsButton
import de.talnolor.utils.GraphicUtils
import app.journey3.HciUtils
import app.binding.ToolbarDialogFragment

class MoreScreen @JvmOverloads constructor(
    @RawRes resId: Int = R.raw.haf_config_more_screen,
    @param:StringRes val titleRes: Int = de.talnolor.common.R.string.haf_nav_title_more
) : ToolbarDialogFragment() {

    /**
     * The loader runs once, on the first access in onCreateView, and its result is reused if the
     * view is created again.
     */
    private val groups = lazy(MoreScreenGroupsLoader(this, resId))

    init {
        isReady = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        setTitle(requireContext().getResources().getString(titleRes))
        val view: ViewGroup = inflater.inflate(R.layout.haf_screen_more, container, false) as ViewGroup
        // The !! means the layout must contain container_more_screen, otherwise a
        // NullPointerException is thrown.
        val groupContainer: ViewGroup = view.findViewById<ViewGroup>(R.id.container_more_screen)!!
        val groupList = groups.value
        // A null result from the loader leaves the container empty, and the screen shows only its
        // title.
        if (groupList != null) {
            for (group in groupList) {
                // create container for group content
                val content: LinearLayout =
                    inflater.inflate(R.layout.haf_group_container_more, groupContainer, false) as LinearLayout
                if (group.title.isNotEmpty()) {
                    // create group title
                    val text: TextView = inflater.inflate(R.layout.haf_group_title_more, content, false) as TextView
                    // A name that resolves to no string yields an empty title rather than failing.
                    text.setText(HciUtils.getResourceStringOrDefault(text.getContext(), group.title, ""))
                    content.addView(text)
                }
                for (item in group.itemList) {
                    // create a row for each entry
                    val button: SettingsButton = inflater.inflate(
                        R.layout.haf_settings_button_more, content, false
                    ) as SettingsButton
                    button.setDescription(HciUtils.getResourceStringOrDefault(button.getContext(), item.desc, ""))
                    button.setTitle(HciUtils.getResourceStringOrDefault(button.getContext(), item.title, ""))
                    button.setIcon(GraphicUtils.getDrawableByName(button.getContext(), item.icon))
                    button.setOnClickListener(
                        MoreScreenItemClickListener(
                            item, this, inflater, groupContainer
                        )
                    )
                    content.addView(button)

                    // This is only reached inside the loop, so an empty itemList never calls
                    // last(). The comparison uses ==, so any earlier item equal to the last one
                    // also loses its divider.
                    if (item == group.itemList.last()) {
                        button.setDividerVisible(false)
                    }
                }
                groupContainer.addView(content)
            }
        }

        return view
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
