package util

import java.lang.reflect.Field

/**
 * The class with this name, or `null` if it cannot be found.
 */
fun String.classForName(): Class<*>? = try {
    Class.forName(this)
} catch (e: ClassNotFoundException) {
    null
}

/**
 * The value of this field on [instance] (`null` for a static field), or `null` if it cannot be
 * read.
 */
fun Field.getFieldValue(instance: Any?): Any? = try {
    isAccessible = true
    get(instance)
} catch (e: IllegalAccessException) {
    null
} catch (e: RuntimeException) {
    null
}
