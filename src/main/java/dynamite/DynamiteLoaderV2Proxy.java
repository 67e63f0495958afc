/*
 * Client-side Binder proxy for DynamiteLoaderV2 under the descriptor
 * com.google.android.gms.dynamite.IDynamiteLoaderV2. Both methods write the wrapper, module id,
 * int and extra wrapper in that order and pass the parcel to zzB. They wrap the reply binder as an
 * IObjectWrapper and recycle the reply.
 */
package dynamite;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import lombok.SneakyThrows;

public final class DynamiteLoaderV2Proxy extends zza implements DynamiteLoaderV2 {
  public DynamiteLoaderV2Proxy(IBinder binder) {
     super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
  }

  @Override
  @SneakyThrows
  public final IObjectWrapper createModuleV2(IObjectWrapper wrapper, String moduleId, int value, IObjectWrapper extra) {
     Parcel data = this.zza();
     zzc.zze(data, wrapper);
     data.writeString(moduleId);
     data.writeInt(value);
     zzc.zze(data, extra);
     // This call uses code 2. createModuleV2WithExtra sends the identical layout under code 3, so
     // only the code tells the remote side which call is meant.
     Parcel reply = this.zzB(2, data);
     IBinder binder = reply.readStrongBinder();
     IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
     reply.recycle();
     return result;
  }

  @Override
  @SneakyThrows
  public final IObjectWrapper createModuleV2WithExtra(IObjectWrapper wrapper, String moduleId, int value, IObjectWrapper extra) {
     Parcel data = this.zza();
     zzc.zze(data, wrapper);
     data.writeString(moduleId);
     data.writeInt(value);
     zzc.zze(data, extra);
     Parcel reply = this.zzB(3, data);
     IBinder binder = reply.readStrongBinder();
     IObjectWrapper result = IObjectWrapper.Stub.asInterface(binder);
     reply.recycle();
     return result;
  }
}
