/*
 * Client-side Binder proxy for a remote certificates service: each call takes a parcel from zza(),
 * writes its arguments with zzc helpers, sends it through zzB with a fixed transaction code, then
 * reads the result from the reply and recycles that reply. The codes and the order of written
 * arguments must match what the remote side expects, or the reply is misread.
 */
package certificates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzn;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

public final class CertificatesProxy extends zza implements CertificatesApi {
    CertificatesProxy(IBinder iBinder) {
        // The descriptor string given to the base class names the remote interface these
        // transactions address.
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final zzq queryCertificate(zzn request) throws RemoteException {
        Parcel data = zza();
        zzc.zzc(data, request);
        Parcel reply = zzB(6, data);
        zzq response = zzc.zza(reply, zzq.CREATOR);
        reply.recycle();
        return response;
    }

    @Override
    public final zzq queryCertificateCached(zzn request) throws RemoteException {
        Parcel data = zza();
        zzc.zzc(data, request);
        Parcel reply = zzB(8, data);
        zzq response = zzc.zza(reply, zzq.CREATOR);
        reply.recycle();
        return response;
    }

    @Override
    public final boolean isCertificateValid() throws RemoteException {
        // Sends no arguments; the boolean is read straight from the reply.
        Parcel reply = zzB(7, zza());
        boolean result = zzc.zzf(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean checkCertificate(zzs request, IObjectWrapper resultListener) throws RemoteException {
        Parcel data = zza();
        zzc.zzc(data, request);
        zzc.zze(data, resultListener);
        Parcel reply = zzB(5, data);
        boolean result = zzc.zzf(reply);
        reply.recycle();
        return result;
    }
}
