package config2

import android.content.Context
import runtimeconfig.RuntimeConfigRegistry

/**
 * Reads runtime config values from the providers in [RuntimeConfigRegistry].
 */
object RuntimeConfig {

    /**
     * Returns the value of the provider registered for [key], or `null` if no provider is
     * registered for it or the provider has no value.
     */
    @JvmStatic
    suspend fun provideConfig(context: Context, key: String): Any? =
        RuntimeConfigRegistry.providers[key]?.provideConfig(context)
}
