/*
 * Binder interface for a second loader version. Its two methods each create a module from a
 * wrapper, a module id, an int and an extra wrapper.
 */
package dynamite;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface DynamiteLoaderV2 extends IInterface {
   IObjectWrapper createModuleV2(IObjectWrapper wrapper, String moduleId, int value, IObjectWrapper extra);

   IObjectWrapper createModuleV2WithExtra(IObjectWrapper wrapper, String moduleId, int value, IObjectWrapper extra);
}
