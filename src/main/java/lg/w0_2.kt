/*
 * A coroutine dispatcher base holding a use counter and a lazily created ring-buffer task queue. Z
 * and N add or subtract S, which is 1 shl 32 for the main-thread flag and 1 otherwise, so one Long
 * carries both tallies; e0 runs when N leaves it at zero or below after any non-main Z. T appends
 * tasks, c0 runs one from the head, and b0 maps that to 0 or Long.MAX_VALUE.
 */
package lg

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.internal.ArrayQueue

abstract class w0_2 : CoroutineDispatcher() {

	var g: Long = 0
	var h = false
	var i: ArrayQueue<DispatchedTask<*>>? = null

	open fun e0() {}

	fun N(fromMainThread: Boolean) {
		g -= S(fromMainThread)
		if (g > 0) return
		if (h) e0()
	}

	/**
	 * True while at least one main-thread count is held, as with g equal to (1 shl 32) + 3.
	 */
	fun a0(): Boolean = g >= S(true)

	fun S(fromMainThread: Boolean) = if (fromMainThread) 1L shl 32 else 1L

	fun Z(FROM_MAIN_THREAD: Boolean) {
		g += S(FROM_MAIN_THREAD)
		if (!FROM_MAIN_THREAD) h = true
	}

	fun T(task: DispatchedTask<*>) {
		var queue = i
		if (queue == null) {
			queue = ArrayQueue()
			i = queue
		}
		val elements = queue.elements
		val tail = queue.tail
		elements[tail] = task
		// Masking wraps the tail and relies on the capacity being a power of two, which doubling
		// preserves.
		queue.tail = (tail + 1) and (elements.size - 1)
		val head = queue.head
		if (queue.tail == head) {
			// Ring buffer is full: double its capacity and move the elements to the front
			val size = elements.size
			val grown = arrayOfNulls<Any>(size shl 1)
			// With capacity 16 and head 5, slots 5 to 15 move to 0 to 10 and slots 0 to 4 to 11 to
			// 15, leaving tail at 16.
			elements.copyInto(grown, startIndex = head)
			queue.elements.copyInto(grown, destinationOffset = queue.elements.size - queue.head, endIndex = queue.head)
			queue.elements = grown
			queue.head = 0
			queue.tail = size
		}
	}

	open fun b0(): Long = if (c0()) 0L else Long.MAX_VALUE

	fun c0(): Boolean {
		val queue = i ?: return false
		var next: Any? = null
		val head = queue.head
		if (head != queue.tail) {
			val elements = queue.elements
			next = elements[head]
			elements[head] = null
			queue.head = (head + 1) and (elements.size - 1)
		}
		val task = next as DispatchedTask<*>?
		if (task != null) {
			task.run()
			return true
		}
		return false
	}

	companion object {
		const val j = 0
	}
}
