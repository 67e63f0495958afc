/*
 * Subclasses the androidx FileProvider and resolves, through the PackageManager, the authority
 * this provider class is registered with for the calling application. When that lookup fails,
 * getAuthority logs and returns null, so callers must handle null.
 */
package de.talnolor.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.util.Log;

import androidx.annotation.NonNull;

public class TalnolorFileProvider extends androidx.core.content.FileProvider {
   public static String getAuthority(@NonNull Context context) {
      ComponentName cn = new ComponentName(context.getApplicationContext(), TalnolorFileProvider.class.getName());
      try {
         ProviderInfo info = context.getPackageManager().getProviderInfo(cn, 0);
         return info.authority;
      } catch (PackageManager.NameNotFoundException e) {
         Log.e("TalnolorFileProvider", "getAuthority: ", e);
         return null;
      }
   }
}
