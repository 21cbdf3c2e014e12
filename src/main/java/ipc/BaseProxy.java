/*
 * Client-side base for Binder proxies. A caller gets a request Parcel from newRequestParcel, which
 * already holds the interface token, writes its arguments, and passes it to
 * transactAndReadException. That call sends the request and hands back the reply Parcel. On
 * success the caller owns the reply and must recycle it.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BaseProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    // The request parcel is always recycled; the reply is recycled only on failure.
    protected final Parcel transactAndReadException(int code, Parcel requestParcel) throws RemoteException {
        Parcel replyParcel = Parcel.obtain();
        try {
            // Flags 0 makes this a two-way call that waits for the reply.
            asBinder().transact(code, requestParcel, replyParcel, 0);
            // Rethrows any exception the remote side wrote into the reply, before the caller reads
            // its results.
            replyParcel.readException();
            return replyParcel;
        } catch (RuntimeException e) {
            replyParcel.recycle();
            throw e;
        } finally {
            requestParcel.recycle();
        }
    }
}
