/*
 * Casts any input to a nullable list; a non-list input throws ClassCastException.
 */
package de.talnolor.map.viewmodel

import androidx.arch.core.util.Function

internal object ToListMapper : Function<Any?, List<*>?> {

    override fun apply(input: Any?): List<*>? = input as List<*>?

}
