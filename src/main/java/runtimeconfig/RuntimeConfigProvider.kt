package runtimeconfig

import android.content.Context

/**
 * Supplies the value of one runtime config key. Implementations are named by the string resources
 * `haf_class_name_runtime_config_provider_*` and need a no-argument constructor.
 */
interface RuntimeConfigProvider<T> {

    /** The config key this provider answers. */
    val key: String

    /** The current value for [key], or `null` if there is none. */
    suspend fun provideConfig(context: Context): T?
}
