package dynamite;

import android.os.IInterface;

import dynamic.ObjectWrapper;

/**
 * These two creation calls take identical parameters and differ only by transaction code.
 */
public interface DynamiteLoaderV2 extends IInterface {
   ObjectWrapper createModuleV2(ObjectWrapper wrapper, String moduleId, int value, ObjectWrapper extra);

   ObjectWrapper createModuleV2WithExtra(ObjectWrapper wrapper, String moduleId, int value, ObjectWrapper extra);
}
