/*
 * Wraps a remote IBinder for client-side calls. Each request parcel starts with the interface
 * token from descriptor and is sent with a synchronous transact. The reply is then checked with
 * readException, which throws any exception the remote side wrote into it. Every transact helper
 * recycles the data parcel, so callers build a fresh one for each call, for example with
 * newRequestParcel. Helpers that return a Parcel hand the reply to the caller, who must read and
 * recycle it; the void helpers recycle it themselves. Failures, including the checked
 * RemoteException, surface unchecked through rethrowUnchecked, except in transactAndRead, which
 * declares the exception.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxyBase implements IInterface {
    public final int kind;
    public final IBinder remote;
    public final String descriptor;

    public BinderProxyBase(IBinder remote, String descriptor, int kind) {
        this.kind = kind;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public Parcel transactForReply(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                // Flags 0 make this a blocking two-way call, so reply is filled before
                // readException inspects it.
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        } catch (Throwable throwable) {
            // transact can throw the checked RemoteException, and this rethrow lets the method
            // pass it on without declaring it.
            throw rethrowUnchecked(throwable);
        }
    }

    public void transactVoid(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Same steps as transactForReply, but RemoteException reaches the caller as a declared checked
     * exception rather than through rethrowUnchecked.
     */
    public Parcel transactAndRead(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public Parcel transactForReplyChecked(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public void transactOneWay(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public Parcel newTokenParcel() {
        switch (kind) {
            case 1 -> {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(descriptor);
                return parcel;
            }
            default -> {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(descriptor);
                return parcel;
            }
        }
    }

    /**
     * The caller owns the returned parcel; the interface token must be written before any
     * arguments because the receiving side reads it first.
     */
    public Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return switch (kind) {
            case 0 -> remote;
            case 1 -> remote;
            case 2 -> remote;
            default -> remote;
        };
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
