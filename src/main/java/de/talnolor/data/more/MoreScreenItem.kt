/*
 * One entry: optional title, description and icon, plus an action type and targets.
 */
package de.talnolor.data.more

data class MoreScreenItem(
    var title: String?,
    var desc: String?,
    var icon: String?,
    var actionType: MoreActionType,
    var actionTarget: String?,
    var actionTargetRes: String?,
    var extBrowser: Boolean?,
)
