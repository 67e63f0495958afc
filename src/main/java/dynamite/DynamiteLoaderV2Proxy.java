package dynamite;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import parcel.ParcelHelper;

/**
 * Binder proxy for the second loader interface. Both calls send the wrapper, module id, int and
 * extra wrapper in that order.
 */
public final class DynamiteLoaderV2Proxy extends ipc.ProxyBase implements DynamiteLoaderV2 {
  public DynamiteLoaderV2Proxy(IBinder binder) {
     super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2", 1);
  }

  @Override
  public final IObjectWrapper createModuleV2(IObjectWrapper wrapper, String moduleId, int value, IObjectWrapper extra) {
     Parcel data = this.obtainParcel();
     ParcelHelper.writeObject(data, wrapper);
     data.writeString(moduleId);
     data.writeInt(value);
     ParcelHelper.writeObject(data, extra);
     // Code 2 and code 3 below use an identical layout, so only the code decides which remote
     // method runs.
     Parcel reply = this.transact(2, data);
     IBinder binder = reply.readStrongBinder();
     IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
     reply.recycle();
     return result;
  }

  @Override
  public final IObjectWrapper createModuleV2WithExtra(IObjectWrapper wrapper, String moduleId, int value, IObjectWrapper extra) {
     Parcel data = this.obtainParcel();
     ParcelHelper.writeObject(data, wrapper);
     data.writeString(moduleId);
     data.writeInt(value);
     ParcelHelper.writeObject(data, extra);
     Parcel reply = this.transact(3, data);
     IBinder binder = reply.readStrongBinder();
     IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
     reply.recycle();
     return result;
  }
}
