/*
 * Carries Custom Tabs service calls across Binder under the descriptor
 * "android.support.customtabs.ICustomTabsService". Proxy turns each interface call into a Parcel
 * that holds the interface token and then the arguments in a fixed order, and sends it with a
 * transaction code from 2 to 9. Stub.onTransact checks the token, reads the arguments back in that
 * same order, runs the abstract method, and writes a no-exception marker followed by the result.
 * Stub.asInterface decides whether a caller reaches a local Stub directly or goes through a Proxy.
 * Codes and argument order must stay identical on both sides.
 */
package zalvonor;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

import java.util.List;

/**
 * Each method throws RemoteException because a call may cross processes through Proxy. An
 * implementation extends Stub.
 */
public interface ICustomTabsService extends IInterface {
    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    int postMessage(ICustomTabsCallback callback, String message, Bundle extras) throws RemoteException;

    boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri postMessageOrigin) throws RemoteException;

    Bundle sendExtraCommand(String commandName, Bundle args) throws RemoteException;

    boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) throws RemoteException;

    boolean validateRelationship(ICustomTabsCallback callback, int relation, Uri originAsUri, Bundle extras) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    /**
     * Server side: a subclass supplies the eight service methods, and Binder delivers incoming
     * calls to onTransact.
     */
    abstract class Stub extends Binder implements ICustomTabsService {
        public Stub() {
            // Registers this object as the local implementation for the descriptor.
            // queryLocalInterface in asInterface returns it when caller and Stub share a process.
            this.attachInterface(this, "android.support.customtabs.ICustomTabsService");
        }

        /**
         * Returns null for a null binder, and the object itself when the binder is a Stub of this
         * type in the same process. Any other binder is wrapped in a Proxy that sends each call
         * through transact.
         */
        public static ICustomTabsService asInterface(IBinder binder) {
            ICustomTabsService iCustomTabsService;
            if (binder == null) {
                iCustomTabsService = null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
                // instanceof is false for null, so the null test only shortcuts. A local object
                // registered under this descriptor that does not implement this interface still
                // gets wrapped in a Proxy.
                if (iInterface == null || !(iInterface instanceof ICustomTabsService)) {
                    iCustomTabsService = new ICustomTabsService.Stub.Proxy(binder);
                } else {
                    iCustomTabsService = (ICustomTabsService) iInterface;
                }
            }
            return iCustomTabsService;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own Binder, so asBinder hands out this.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel dataParcel, Parcel replyParcel, int flags) throws RemoteException {
            boolean modernMoveReturn;
            switch (code) {
                case 2: {
                    dataParcel.enforceInterface("android.support.customtabs.ICustomTabsService");
                    // Booleans travel over the wire as the int 1 or 0.
                    boolean result = this.warmup(dataParcel.readLong());
                    replyParcel.writeNoException();
                    replyParcel.writeInt(result ? 1 : 0);
                    modernMoveReturn = true;
                    break;
                }
                case 3: {
                    dataParcel.enforceInterface("android.support.customtabs.ICustomTabsService");
                    boolean result = this.newSession(ICustomTabsCallback.Stub.asInterface(dataParcel.readStrongBinder()));
                    replyParcel.writeNoException();
                    replyParcel.writeInt(result ? 1 : 0);
                    modernMoveReturn = true;
                    break;
                }
                case 4: {
                    dataParcel.enforceInterface("android.support.customtabs.ICustomTabsService");
                    // Java evaluates arguments left to right, so each readInt flag is consumed
                    // just before the Uri or Bundle it guards. A flag of 0 means the Proxy sent
                    // null and nothing follows. createTypedArrayList gives null when the list was
                    // written as null.
                    boolean result = this.mayLaunchUrl(ICustomTabsCallback.Stub.asInterface(dataParcel.readStrongBinder()),
                            dataParcel.readInt() != 0 ? Uri.CREATOR.createFromParcel(dataParcel) : null,
                            dataParcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(dataParcel) : null,
                            dataParcel.createTypedArrayList(Bundle.CREATOR));
                    replyParcel.writeNoException();
                    replyParcel.writeInt(result ? 1 : 0);
                    modernMoveReturn = true;
                    break;
                }
                case 5: {
                    dataParcel.enforceInterface("android.support.customtabs.ICustomTabsService");
                    // The command name is read before the optional args, matching the write order
                    // in Proxy.sendExtraCommand.
                    Bundle bundle = this.sendExtraCommand(dataParcel.readString(),
                            dataParcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(dataParcel) : null);
                    replyParcel.writeNoException();
                    // A null result becomes a 0 flag with no payload. Otherwise the reply holds 1
                    // and then the Bundle, written with Parcelable.PARCELABLE_WRITE_RETURN_VALUE,
                    // and Proxy reads this back as null or a new Bundle.
                    if (bundle != null) {
                        replyParcel.writeInt(1);
                        bundle.writeToParcel(replyParcel, 1);
                    } else {
                        replyParcel.writeInt(0);
                    }
                    modernMoveReturn = true;
                    break;
                }
                case 6: {
                    dataParcel.enforceInterface("android.support.customtabs.ICustomTabsService");
                    boolean result = this.updateVisuals(ICustomTabsCallback.Stub.asInterface(dataParcel.readStrongBinder()),
                            dataParcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(dataParcel) : null);
                    replyParcel.writeNoException();
                    replyParcel.writeInt(result ? 1 : 0);
                    modernMoveReturn = true;
                    break;
                }
                case 7: {
                    dataParcel.enforceInterface("android.support.customtabs.ICustomTabsService");
                    boolean result = this.requestPostMessageChannel(ICustomTabsCallback.Stub.asInterface(dataParcel.readStrongBinder()),
                            dataParcel.readInt() != 0 ? Uri.CREATOR.createFromParcel(dataParcel) : null);
                    replyParcel.writeNoException();
                    replyParcel.writeInt(result ? 1 : 0);
                    modernMoveReturn = true;
                    break;
                }
                case 8: {
                    dataParcel.enforceInterface("android.support.customtabs.ICustomTabsService");
                    int result = this.postMessage(ICustomTabsCallback.Stub.asInterface(dataParcel.readStrongBinder()), dataParcel.readString(),
                            dataParcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(dataParcel) : null);
                    replyParcel.writeNoException();
                    // postMessage's int result is written as it is, not folded to 1 or 0.
                    replyParcel.writeInt(result);
                    modernMoveReturn = true;
                    break;
                }
                case 9: {
                    dataParcel.enforceInterface("android.support.customtabs.ICustomTabsService");
                    // relation is read as a plain int between the callback binder and the optional
                    // Uri, so its position must match Proxy.validateRelationship.
                    boolean result = this.validateRelationship(ICustomTabsCallback.Stub.asInterface(dataParcel.readStrongBinder()), dataParcel.readInt(),
                            dataParcel.readInt() != 0 ? Uri.CREATOR.createFromParcel(dataParcel) : null,
                            dataParcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(dataParcel) : null);
                    replyParcel.writeNoException();
                    replyParcel.writeInt(result ? 1 : 0);
                    modernMoveReturn = true;
                    break;
                }
                // Answers Binder's interface-descriptor query (IBinder.INTERFACE_TRANSACTION) with
                // the descriptor alone, without calling enforceInterface.
                case 1598968902: {
                    replyParcel.writeString("android.support.customtabs.ICustomTabsService");
                    modernMoveReturn = true;
                    break;
                }
                default: {
                    // Unknown codes fall to Binder's default handling, whose return value reports
                    // whether it handled them.
                    modernMoveReturn = super.onTransact(code, dataParcel, replyParcel, flags);
                }
            }
            return modernMoveReturn;
        }

        /**
         * Client side: holds the remote binder and serializes every call. Each method obtains two
         * Parcels and recycles both in finally, so they return to the pool even when transact or
         * readException throws.
         */
        static class Proxy implements ICustomTabsService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy, so it can be passed on to
                // another process.
                return this.remote;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                // result stays false unless the reply int is nonzero. mayLaunchUrl and the other
                // boolean calls start at true and clear it on 0, which gives the same mapping.
                boolean result = false;
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    dataParcel.writeLong(flags);
                    // Flags 0 makes this a synchronous call, so transact waits for Stub.onTransact
                    // to fill replyParcel.
                    this.remote.transact(2, dataParcel, replyParcel, 0);
                    // readException throws the remote exception if the Stub wrote one in place of
                    // the no-exception marker, so the result int is read only from a clean reply.
                    replyParcel.readException();
                    if (replyParcel.readInt() != 0) {
                        result = true;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return result;
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                boolean result = false;
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder. The Stub side turns the binder
                    // back into a callback through ICustomTabsCallback.Stub.asInterface.
                    dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(3, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    if (replyParcel.readInt() != 0) {
                        result = true;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return result;
            }

            @Override
            public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException {
                boolean result = true;
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Each nullable Parcelable is preceded by 1 or 0 so the Stub knows whether to
                    // read it. The two flags here must stay in this order, with url first.
                    if (url != null) {
                        dataParcel.writeInt(1);
                        url.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (extras != null) {
                        dataParcel.writeInt(1);
                        extras.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    // writeTypedList writes a length of -1 for a null list, and
                    // createTypedArrayList on the Stub side reads that back as null.
                    dataParcel.writeTypedList(otherLikelyBundles);
                    this.remote.transact(4, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    if (replyParcel.readInt() == 0) {
                        result = false;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return result;
            }

            @Override
            public Bundle sendExtraCommand(String commandName, Bundle args) throws RemoteException {
                Bundle bundle = null;
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The string goes before the args flag, mirroring the reads in onTransact case
                    // 5.
                    dataParcel.writeString(commandName);
                    if (args != null) {
                        dataParcel.writeInt(1);
                        args.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    this.remote.transact(5, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    // A 0 flag in the reply means the service returned null. Otherwise the Bundle
                    // follows directly.
                    if (replyParcel.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(replyParcel);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return bundle;
            }

            @Override
            public boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) throws RemoteException {
                boolean result = true;
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (bundle != null) {
                        dataParcel.writeInt(1);
                        bundle.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    this.remote.transact(6, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    if (replyParcel.readInt() == 0) {
                        result = false;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return result;
            }

            @Override
            public boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri postMessageOrigin) throws RemoteException {
                boolean result = true;
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (postMessageOrigin != null) {
                        dataParcel.writeInt(1);
                        postMessageOrigin.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    this.remote.transact(7, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    if (replyParcel.readInt() == 0) {
                        result = false;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return result;
            }

            @Override
            public int postMessage(ICustomTabsCallback callback, String message, Bundle extras) throws RemoteException {
                int moveReturn;
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    dataParcel.writeString(message);
                    if (extras != null) {
                        dataParcel.writeInt(1);
                        extras.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    this.remote.transact(8, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    // The reply int is returned unchanged, so any value the service chose arrives
                    // as it is.
                    moveReturn = replyParcel.readInt();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return moveReturn;
            }

            @Override
            public boolean validateRelationship(ICustomTabsCallback callback, int relation, Uri originAsUri, Bundle extras) throws RemoteException {
                boolean result = true;
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // relation is written between the callback and the Uri flag. Moving it would
                    // throw the reads in onTransact case 9 out of step.
                    dataParcel.writeInt(relation);
                    if (originAsUri != null) {
                        dataParcel.writeInt(1);
                        originAsUri.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (extras != null) {
                        dataParcel.writeInt(1);
                        extras.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    this.remote.transact(9, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    if (replyParcel.readInt() == 0) {
                        result = false;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
                return result;
            }
        }
    }
}
