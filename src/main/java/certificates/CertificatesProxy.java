package certificates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;

import binder.BinderProxy;
import binder.ParcelUtils;
import callback.ResultListener;

/**
 * Client-side binder proxy: each call is marshalled into a Parcel and sent under this interface
 * descriptor. The transaction codes 5 to 8 must match the remote side, or a different remote
 * method runs.
 */
public final class CertificatesProxy extends BinderProxy implements CertificatesApi {
    CertificatesProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final zzq queryCertificate(zzo request) throws RemoteException {
        Parcel data = obtainData();
        ParcelUtils.writeParcelable(data, request);
        // The reply is recycled right after the result is read, so nothing may read from it after
        // this method returns.
        Parcel reply = transact(6, data);
        zzq response = (zzq) ParcelUtils.readParcelable(reply, zzq.CREATOR);
        reply.recycle();
        return response;
    }

    @Override
    public final zzq queryCertificateCached(zzo request) throws RemoteException {
        Parcel data = obtainData();
        ParcelUtils.writeParcelable(data, request);
        Parcel reply = transact(8, data);
        zzq response = (zzq) ParcelUtils.readParcelable(reply, zzq.CREATOR);
        reply.recycle();
        return response;
    }

    @Override
    public final boolean isCertificateValid() throws RemoteException {
        Parcel reply = transact(7, obtainData());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean checkCertificate(zzs request, ResultListener resultListener) throws RemoteException {
        Parcel data = obtainData();
        ParcelUtils.writeParcelable(data, request);
        // The listener is written as a binder after the request, in the order the remote side
        // reads them.
        ParcelUtils.writeStrongBinder(data, resultListener);
        Parcel reply = transact(5, data);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
