/*
 * Splits a character sequence lazily into the index ranges that lie between delimiters.
 * getNextMatch reports each delimiter as a (start, length) pair, found at or after a search index,
 * or null when none is left. Each iterator keeps its own cursor state. A positive limit caps how
 * many ranges are produced, and the last range always runs to the end of the input.
 */
package app.text

class DelimitedRangeSequence(
    private val input: CharSequence,
    private val startIndex: Int,
    private val limit: Int,
    private val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
        // nextState caches whether nextItem is already computed, so repeated hasNext calls do not
        // advance the search.
        private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        private var nextItem: IntRange? = null
        private var counter = 0
        // An out-of-range start is clamped, so -3 becomes 0 and a start past the end becomes
        // input.length.
        private var nextSearchIndex = startIndex.coerceIn(0, input.length)
        private var nextStartIndex = nextSearchIndex

        private fun calculateNext() {
            if (nextSearchIndex < 0) {
                nextState = 0
                nextItem = null
            } else {
                // The counter grows only when limit > 0. With limit 2, the second call reaches 2
                // and returns the remainder, so at most 2 ranges appear. The index passes
                // input.length only after an empty match at the end.
                if (limit > 0 && ++counter >= limit || nextSearchIndex > input.length) {
                    nextItem = IntRange(nextStartIndex, input.lastIndex)
                    nextSearchIndex = -1
                } else {
                    val found = getNextMatch(input, nextSearchIndex)
                    if (found == null) {
                        // With no further delimiter, the rest of the input becomes the final
                        // range. For "a," that range is 2..1, which is empty.
                        nextItem = IntRange(nextStartIndex, input.lastIndex)
                        nextSearchIndex = -1
                    } else {
                        val (startIndex, length) = found
                        // The range is empty when a delimiter starts right at nextStartIndex. For
                        // "a,b" with a comma match (1,1), this gives 0..0 and then 2..2.
                        nextItem = nextStartIndex until startIndex
                        nextStartIndex = startIndex + length
                        // After a zero-length match the search moves one character ahead,
                        // otherwise the same empty match would be found forever.
                        nextSearchIndex = nextStartIndex + if (length == 0) 1 else 0
                    }
                }
                nextState = 1
            }
        }

        /**
         * Returns `true` if the iteration has more elements.
         * (In other words, returns `true` if [next] would
         * return an element rather than throwing an exception.)
         *
         * @return `true` if the iterator has more elements.
         */
        override fun hasNext(): Boolean {
            if (nextState == -1) {
                calculateNext()
            }
            return nextState == 1
        }

        override fun next(): IntRange {
            if (nextState == -1) {
                calculateNext()
            }
            if (nextState == 0) {
                throw NoSuchElementException()
            }
            // Taking the item resets the state to -1, so the next call to hasNext or next computes
            // the following range.
            val temp = nextItem as IntRange
            nextItem = null
            nextState = -1
            return temp
        }
    }
}
