package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * One category seen as an option to filter places
 */
@Serializable
public data class QuickSelectionGroup(
    /**
     * the image icon url if not default for display on the
     * button
     */
    public var imageKey: String? = null,

    /**
     * the location key to display on the button
     */
    public val nameKey: String? = null,

    /**
     * the optional talkback key (default is name key)
     */
    public val talkbackKey: String? = null,

    /**
     * the available selection items (sub categories)
     */
    public val quickSelectionItem: List<QuickSelectionItem> = emptyList(),

    /**
     * defines if an group is enabled or not
     */
    public val enabled: Boolean = false,

    /**
     * defines if a button is a shortcut button or not
     */
    public val shortcut: Boolean = false,

    /**
     * defines if the press on the button should modify the loaded station settings
     */
    public val buttonModifiesSettings: Boolean = true,

    /**
     * if true the button will not be in the options menu, it
     * is only in the quick filter
     */
    public val showOnlyInQuickFilter: Boolean = false
)
