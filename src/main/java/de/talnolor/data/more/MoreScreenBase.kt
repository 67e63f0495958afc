/*
 * Top-level model: an ordered list of MoreScreenGroup sections.
 */
package de.talnolor.data.more

data class MoreScreenBase(
    var groupList: List<MoreScreenGroup>,
)
