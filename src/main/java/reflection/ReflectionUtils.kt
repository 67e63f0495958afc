package reflection

import java.lang.reflect.Field

/** Lädt eine Klasse über ihren Namen; null, wenn es sie nicht gibt. */
fun classForName(className: String): Class<*>? =
    try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        null
    }

/** Das öffentliche Feld mit diesem Namen; null, wenn die Klasse keines hat. */
fun Class<*>.getFieldOrNull(name: String): Field? =
    try {
        getField(name)
    } catch (e: NoSuchFieldException) {
        null
    }

/** Liest den Wert des Feldes; für statische Felder ist [instance] null. */
fun Field.getStaticFieldValue(instance: Any?): Any? = get(instance)
