/*
 * Binder interface for a remote module loader. It creates module objects or contexts from a
 * wrapped object, a module id and an int or flag, and reads module and loader versions.
 */
package dynamite;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface DynamiteLoader extends IInterface {
   IObjectWrapper createModule(IObjectWrapper wrapper, String moduleId, int value);

   IObjectWrapper createModuleContext(IObjectWrapper wrapper, String moduleId, int value);

   IObjectWrapper createModuleWithExtra(IObjectWrapper wrapper, String moduleId, int value, IObjectWrapper extra);

   IObjectWrapper createModuleWithTimestamp(IObjectWrapper wrapper, String moduleId, boolean enabled, long timestamp);

   int getModuleVersion(IObjectWrapper wrapper, String moduleId, boolean enabled);

   int getRemoteVersion(IObjectWrapper wrapper, String moduleId, boolean enabled);

   int getVersion();
}
