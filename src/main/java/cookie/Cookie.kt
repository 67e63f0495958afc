package cookie

/**
 * A cookie of a cookie header: its name part (the text before the first ';') and its attributes.
 */
data class Cookie(val name: String, val values: List<CookieEntry>)

/**
 * One 'key=value' attribute of a [Cookie]; a key without '=' has an empty value.
 */
data class CookieEntry(val key: String, val value: String)
