/*
 * Titled section holding the MoreScreenItem entries of one group.
 */
package de.talnolor.data.more

data class MoreScreenGroup(
    var title: String,
    var itemList: List<MoreScreenItem>,
)
