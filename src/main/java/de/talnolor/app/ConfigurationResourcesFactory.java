/*
 * Supplies, as a zero-argument Kotlin function for LazyKt.lazy, the Resources of a configuration
 * context built from a LocaleConfigContext's base context and configuration. LocaleConfigContext
 * runs it once, on its first getResources call.
 */
package de.talnolor.app;

import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigurationResourcesFactory extends Lambda implements Function0 {
   @NonNull
   public final LocaleConfigContext configContext;

   public ConfigurationResourcesFactory(@NonNull LocaleConfigContext context) {
      // Arity 0 matches Function0, the no-argument function type that lazy expects.
      super(0);
      this.configContext = context;
   }

   @Override
   public Object invoke() {
      LocaleConfigContext outer = this.configContext;
      Context context = outer.baseContext.createConfigurationContext(outer.config);
      Intrinsics.checkNotNullExpressionValue(context, "context.createConfigurationContext(config)");
      Object object = context.getResources();
      return object;
   }
}
