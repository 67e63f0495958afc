package util

/**
 * Calls [block] with the three values if none of them is null and returns its result; returns
 * `null` otherwise, without calling it.
 */
inline fun <A : Any, B : Any, C : Any, R> letIfNonNull(first: A?, second: B?, third: C?, block: (A, B, C) -> R): R? =
    if (first != null && second != null && third != null) block(first, second, third) else null
