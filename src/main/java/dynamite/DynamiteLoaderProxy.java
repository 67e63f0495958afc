package dynamite;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import parcel.ParcelHelper;

/**
 * Binder proxy for the remote loader. Each call writes its arguments in a fixed order and sends
 * them under a fixed transaction code, so both must stay in step with the remote side.
 */
public final class DynamiteLoaderProxy extends ipc.ProxyBase implements DynamiteLoader {
  public DynamiteLoaderProxy(IBinder binder) {
    // The descriptor string names the remote interface this proxy talks to.
    super(binder, "com.google.android.gms.dynamite.IDynamiteLoader", 1);
  }

  @Override
  public final int getVersion() {
    Parcel parcel = this.obtainParcel();
    // This call sends no arguments and reads back a single int.
    parcel = this.transact(6, parcel);
    int version = parcel.readInt();
    parcel.recycle();
    return version;
  }

  @Override
  public final int getRemoteVersion(IObjectWrapper wrapper, String moduleId, boolean enabled) {
    Parcel data = this.obtainParcel();
    ParcelHelper.writeObject(data, wrapper);
    data.writeString(moduleId);
    // Booleans travel as the int 1 or 0.
    data.writeInt(enabled ? 1 : 0);
    // Codes 5 and 3 carry the same argument layout, so only the code tells the two calls apart.
    Parcel reply = this.transact(5, data);
    int result = reply.readInt();
    reply.recycle();
    return result;
  }

  @Override
  public final int getModuleVersion(IObjectWrapper wrapper, String moduleId, boolean enabled) {
    Parcel data = this.obtainParcel();
    ParcelHelper.writeObject(data, wrapper);
    data.writeString(moduleId);
    data.writeInt(enabled ? 1 : 0);
    Parcel reply = this.transact(3, data);
    int result = reply.readInt();
    reply.recycle();
    return result;
  }

  @Override
  public final IObjectWrapper createModuleContext(IObjectWrapper wrapper, String moduleId, int value) {
    Parcel data = this.obtainParcel();
    ParcelHelper.writeObject(data, wrapper);
    data.writeString(moduleId);
    data.writeInt(value);
    Parcel reply = this.transact(2, data);
    // The reply holds a binder, which is wrapped back into an ObjectWrapper.
    IBinder binder = reply.readStrongBinder();
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
    reply.recycle();
    return result;
  }

  @Override
  public final IObjectWrapper createModule(IObjectWrapper wrapper, String moduleId, int value) {
    Parcel data = this.obtainParcel();
    ParcelHelper.writeObject(data, wrapper);
    data.writeString(moduleId);
    data.writeInt(value);
    Parcel reply = this.transact(4, data);
    IBinder binder = reply.readStrongBinder();
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
    reply.recycle();
    return result;
  }

  @Override
  public final IObjectWrapper createModuleWithExtra(IObjectWrapper wrapper, String moduleId, int value, IObjectWrapper extra) {
     Parcel data = this.obtainParcel();
     ParcelHelper.writeObject(data, wrapper);
     data.writeString(moduleId);
     data.writeInt(value);
     // The extra wrapper goes after the int, so the remote side reads it last.
     ParcelHelper.writeObject(data, extra);
     Parcel reply = this.transact(8, data);
     IBinder binder = reply.readStrongBinder();
     IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
     reply.recycle();
     return result;
  }

  @Override
  public final IObjectWrapper createModuleWithTimestamp(IObjectWrapper wrapper, String moduleId, boolean enabled, long timestamp) {
     Parcel data = this.obtainParcel();
     ParcelHelper.writeObject(data, wrapper);
     data.writeString(moduleId);
     data.writeInt(enabled ? 1 : 0);
     // The timestamp is written as a 64-bit long after the flag.
     data.writeLong(timestamp);
     Parcel reply = this.transact(7, data);
     IBinder binder = reply.readStrongBinder();
     IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
     reply.recycle();
     return result;
  }
}
