/*
 * Lazily yields `seed()`, then repeatedly applies `nextFunction` to the previous value, stopping
 * at the first null. Each new iterator starts again from `seed()`.
 */
package sequence

class SeedSequence<T>(
    val seed: () -> T?,
    val nextFunction: (T) -> T?
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {

        // -2: seed not yet taken, -1: next value pending, 0: exhausted, 1: value ready
        private var state = -2
        private var current: T? = null

        private fun computeNext() {
            // `seed` runs once per iterator; later values come only from the last value produced.
            current = if (state == -2) seed() else nextFunction(current!!)
            state = if (current == null) 0 else 1
        }

        override fun hasNext(): Boolean {
            if (state < 0) {
                computeNext()
            }
            return state == 1
        }

        override fun next(): T {
            if (state < 0) {
                computeNext()
            }
            if (state == 0) {
                throw NoSuchElementException()
            }
            val result = current!!
            // The value counts as consumed; the following value is computed only when `hasNext` or
            // `next` is called again.
            state = -1
            return result
        }
    }
}
