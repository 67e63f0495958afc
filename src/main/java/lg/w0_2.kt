package lg

import qg.a_2

abstract class w0_2 : e0_2() {

	var g: Long = 0
	var h = false
	var i: a_2<p0_2<*>>? = null

	open fun e0() {}

	/**
	 * Main-thread uses count in the upper 32 bits and others in the lower bits. e0 runs only once
	 * the total drops to zero or below and at least one non-main-thread use was recorded.
	 */
	fun N(fromMainThread: Boolean) {
		g -= S(fromMainThread)
		if (g > 0) return
		if (h) e0()
	}

	/**
	 * True while at least one main-thread use is counted.
	 */
	fun a0(): Boolean = g >= S(true)

	fun S(fromMainThread: Boolean) = if (fromMainThread) 1L shl 32 else 1L

	fun Z(FROM_MAIN_THREAD: Boolean) {
		g += S(FROM_MAIN_THREAD)
		if (!FROM_MAIN_THREAD) h = true
	}

	/**
	 * Capacity stays a power of two, so masking with size - 1 wraps the index.
	 */
	fun T(task: p0_2<*>) {
		var queue = i
		if (queue == null) {
			queue = a_2()
			i = queue
		}
		val elements = queue.a
		val tail = queue.c
		elements[tail] = task
		queue.c = (tail + 1) and (elements.size - 1)
		val head = queue.b
		// Tail meeting head right after an insert means every slot is filled.
		if (queue.c == head) {
			// Ring buffer is full: double its capacity and move the elements to the front
			val size = elements.size
			val grown = arrayOfNulls<Any>(size shl 1)
			elements.copyInto(grown, startIndex = head)
			queue.a.copyInto(grown, destinationOffset = queue.a.size - queue.b, endIndex = queue.b)
			queue.a = grown
			queue.b = 0
			queue.c = size
		}
	}

	open fun b0(): Long = if (c0()) 0L else Long.MAX_VALUE

	/**
	 * Takes one task from the head, clears its slot and runs it. Returns false if no queue exists
	 * or it is empty.
	 */
	fun c0(): Boolean {
		val queue = i ?: return false
		var next: Any? = null
		val head = queue.b
		if (head != queue.c) {
			val elements = queue.a
			next = elements[head]
			elements[head] = null
			queue.b = (head + 1) and (elements.size - 1)
		}
		val task = next as p0_2<*>?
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
