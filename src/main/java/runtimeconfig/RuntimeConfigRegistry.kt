package runtimeconfig

/**
 * The registered [RuntimeConfigProvider]s by their key; a provider registered later under the same
 * key replaces the earlier one.
 */
object RuntimeConfigRegistry {

    @JvmStatic
    val providers: MutableMap<String, RuntimeConfigProvider<*>> = mutableMapOf()
}
