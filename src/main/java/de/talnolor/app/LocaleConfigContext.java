/*
 * Wraps a Context so that getResources returns Resources for a given Configuration. Those
 * Resources are created on first use by ConfigurationResourcesFactory and reused afterwards, while
 * every other call goes to the wrapped context.
 */
package de.talnolor.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class LocaleConfigContext extends ContextWrapper {
   @NonNull
   public final Context baseContext;
   @NonNull
   public final Configuration config;
   @NonNull
   public final Lazy resources;

   public LocaleConfigContext(@NonNull Context baseContext, @NonNull Configuration config, @NonNull Context context) {
      super(context);
      this.baseContext = baseContext;
      this.config = config;
      // The factory reads baseContext and config back from this object, so both are assigned
      // before the lazy is built. Nothing is created until the first getResources call.
      this.resources = LazyKt.lazy(new ConfigurationResourcesFactory(this));
   }

   @NonNull
   @Override
   public Resources getResources() {
      Lazy lazyResources = this.resources;
      Object res = lazyResources.getValue();
      Intrinsics.checkNotNullExpressionValue(res, "res");
      return (Resources) res;
   }
}
