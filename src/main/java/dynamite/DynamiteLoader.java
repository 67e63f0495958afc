package dynamite;

import android.os.IInterface;

import dynamic.ObjectWrapper;

/**
 * This is the remote loader contract. Each method maps to one transaction code in
 * DynamiteLoaderProxy, with arguments sent in parameter order.
 */
public interface DynamiteLoader extends IInterface {
   ObjectWrapper createModule(ObjectWrapper wrapper, String moduleId, int value);

   ObjectWrapper createModuleContext(ObjectWrapper wrapper, String moduleId, int value);

   ObjectWrapper createModuleWithExtra(ObjectWrapper wrapper, String moduleId, int value, ObjectWrapper extra);

   ObjectWrapper createModuleWithTimestamp(ObjectWrapper wrapper, String moduleId, boolean enabled, long timestamp);

   int getModuleVersion(ObjectWrapper wrapper, String moduleId, boolean enabled);

   int getRemoteVersion(ObjectWrapper wrapper, String moduleId, boolean enabled);

   int getVersion();
}
