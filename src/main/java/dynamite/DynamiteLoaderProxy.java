/*
 * Client-side Binder proxy for DynamiteLoader under the descriptor
 * com.google.android.gms.dynamite.IDynamiteLoader. Each method gets a data parcel from zza(),
 * writes its arguments, hands the parcel with a transaction code to zzB, then reads one int or
 * binder from the reply and recycles it. Argument order and codes must match what the remote side
 * reads, since parcels carry no field names. @SneakyThrows lets checked exceptions from these
 * calls pass without a throws clause.
 */
package dynamite;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import lombok.SneakyThrows;

public final class DynamiteLoaderProxy extends zza implements DynamiteLoader {
  public DynamiteLoaderProxy(IBinder binder) {
    super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
  }

  @Override
  @SneakyThrows
  public final int getVersion() {
    // Code 6 carries no arguments from the caller and returns a single int.
    Parcel parcel = this.zza();
    parcel = this.zzB(6, parcel);
    int version = parcel.readInt();
    parcel.recycle();
    return version;
  }

  @Override
  @SneakyThrows
  public final int getRemoteVersion(IObjectWrapper wrapper, String moduleId, boolean enabled) {
    Parcel data = this.zza();
    zzc.zze(data, wrapper);
    data.writeString(moduleId);
    // Booleans travel as int 1 or 0. This call uses code 5, while getModuleVersion sends the same
    // layout under code 3.
    data.writeInt(enabled ? 1 : 0);
    Parcel reply = this.zzB(5, data);
    int result = reply.readInt();
    reply.recycle();
    return result;
  }

  @Override
  @SneakyThrows
  public final int getModuleVersion(IObjectWrapper wrapper, String moduleId, boolean enabled) {
    Parcel data = this.zza();
    zzc.zze(data, wrapper);
    data.writeString(moduleId);
    data.writeInt(enabled ? 1 : 0);
    Parcel reply = this.zzB(3, data);
    int result = reply.readInt();
    reply.recycle();
    return result;
  }

  @Override
  @SneakyThrows
  public final IObjectWrapper createModuleContext(IObjectWrapper wrapper, String moduleId, int value) {
    Parcel data = this.zza();
    zzc.zze(data, wrapper);
    data.writeString(moduleId);
    data.writeInt(value);
    Parcel reply = this.zzB(2, data);
    // The reply binder is wrapped as an IObjectWrapper; a null binder gives a null result.
    IBinder binder = reply.readStrongBinder();
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
    reply.recycle();
    return result;
  }

  @Override
  @SneakyThrows
  public final IObjectWrapper createModule(IObjectWrapper wrapper, String moduleId, int value) {
    Parcel data = this.zza();
    zzc.zze(data, wrapper);
    data.writeString(moduleId);
    data.writeInt(value);
    Parcel reply = this.zzB(4, data);
    IBinder binder = reply.readStrongBinder();
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
    reply.recycle();
    return result;
  }

  @Override
  @SneakyThrows
  public final IObjectWrapper createModuleWithExtra(IObjectWrapper wrapper, String moduleId, int value, IObjectWrapper extra) {
     Parcel data = this.zza();
     zzc.zze(data, wrapper);
     data.writeString(moduleId);
     data.writeInt(value);
     // The extra wrapper is written after the int, and the call goes out under code 8.
     zzc.zze(data, extra);
     Parcel reply = this.zzB(8, data);
     IBinder binder = reply.readStrongBinder();
     IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
     reply.recycle();
     return result;
  }

  @Override
  @SneakyThrows
  public final IObjectWrapper createModuleWithTimestamp(IObjectWrapper wrapper, String moduleId, boolean enabled, long timestamp) {
     Parcel data = this.zza();
     zzc.zze(data, wrapper);
     data.writeString(moduleId);
     data.writeInt(enabled ? 1 : 0);
     // The timestamp follows the flag as a long, and the call uses code 7.
     data.writeLong(timestamp);
     Parcel reply = this.zzB(7, data);
     IBinder binder = reply.readStrongBinder();
     IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
     reply.recycle();
     return result;
  }
}
