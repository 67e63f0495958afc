/*
 * Picks the app locale from the system locale list and the LANGS entries of MainConfig.instance,
 * makes it the JVM default, and returns a Context whose Resources use it. initSystemLanguages must
 * run before setupLocale, which otherwise throws. If no locale is chosen, or it already matches
 * the context's current locale, the context comes back unchanged. Otherwise the context's own
 * Resources are updated and also wrapped in a LocaleConfigContext.
 */
package de.talnolor.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class LocaleUtils {
   public static LocaleListCompat systemLanguagesWithRegion;

   public static final LocaleUtils INSTANCE = new LocaleUtils();

   /**
    * Stores the device locale list that setupLocale matches against, so it must be called with the
    * system configuration before any setupLocale call.
    */
   public static final void initSystemLanguages(@NonNull Configuration configuration) {
      Intrinsics.checkNotNullParameter(configuration, "configuration");
      systemLanguagesWithRegion = ConfigurationCompat.getLocales(configuration);
   }

   @NonNull
   public static final Context setupLocale(@NonNull Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      LocaleUtils utils = INSTANCE;
      // The empty default means an unset LANGS yields whatever getStringArray returns for it.
      // MainConfig.instance must already exist.
      String[] supportedLanguages = MainConfig.instance.getStringArray("LANGS", "");
      Intrinsics.checkNotNullExpressionValue(supportedLanguages, "MainConfig.getInstance()\u2026etStringList(\"LANGS\", \"\")");
      Objects.requireNonNull(utils);
      Locale locale;
      LocaleListCompat sequenceSystemLanguagesWithRegion = systemLanguagesWithRegion;
      // The list is unset until initSystemLanguages runs; this path throws Kotlin's
      // uninitialized-property exception.
      if (sequenceSystemLanguagesWithRegion == null) {
         Intrinsics.throwUninitializedPropertyAccessException("systemLanguagesWithRegion");
         throw null;
      }
      // Takes the first entry of the system list that matches one of the supported language tags,
      // in the system list's order of preference.
      Locale sequence = sequenceSystemLanguagesWithRegion.getFirstMatch(supportedLanguages);
      Intrinsics.checkNotNullParameter(supportedLanguages, "$this$contains");
      // English is only matched by chance when it is not supported: retry against all available locales
      if (!(ArraysKt.indexOf(supportedLanguages, "en") >= 0) && Intrinsics.areEqual(sequence != null ? sequence.getLanguage() : null, "en")) {
         // Example: with LANGS {"de","fr"} and an "en" match, the search is repeated over every
         // locale installed on the device instead of the user's list.
         Locale[] availableLocales = Locale.getAvailableLocales();
         LocaleListCompat sequence2 = LocaleListCompat.create(Arrays.copyOf(availableLocales, availableLocales.length));
         sequence = sequence2.getFirstMatch(supportedLanguages);
      }
      if (sequence != null) {
         locale = sequence;
      } else {
         locale = null;
      }
      if (locale != null) {
         Locale locale2 = locale;
         // Set before the early return below, so the JVM default changes even when the context is
         // returned unchanged.
         Locale.setDefault(locale2);
         Resources resources = context.getResources();
         Locale currentLocale;
         // Configuration.getLocales exists from API 24; older releases expose only the single
         // locale field.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            Configuration configuration = resources.getConfiguration();
            Intrinsics.checkNotNullExpressionValue(configuration, "resources.configuration");
            LocaleList localeList = configuration.getLocales();
            currentLocale = localeList.get(0);
         } else {
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            Configuration configuration2 = resources.getConfiguration();
            currentLocale = configuration2.locale;
         }
         // Locale equality covers language, country and variant, so "de-AT" against "de-DE" still
         // goes on to rebuild.
         if (Intrinsics.areEqual(currentLocale, locale)) {
            return context;
         }
         Configuration config = new Configuration(resources.getConfiguration());
         config.setLocale(locale2);
         // Mutates the passed context's Resources in place. The wrapper returned next also serves
         // Resources built from the same config, so both views show the chosen locale.
         resources.updateConfiguration(config, resources.getDisplayMetrics());
         return new LocaleConfigContext(context, config, context);
      } else {
         return context;
      }
   }
}
