/*
 * Stand-in for the certificates service interface that CertificatesProxy (a fragment of play-services-basement)
 * implements; the served library holds it only under other member names. Only the members the proxy overrides.
 */
package certificates;

import android.os.RemoteException;

import com.google.android.gms.common.zzn;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface CertificatesApi {
    zzq queryCertificate(zzn request) throws RemoteException;

    zzq queryCertificateCached(zzn request) throws RemoteException;

    boolean isCertificateValid() throws RemoteException;

    boolean checkCertificate(zzs request, IObjectWrapper resultListener) throws RemoteException;
}
