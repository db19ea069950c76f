/*
 * Declares a Binder interface with two calls that pass a Custom Tabs callback and an optional
 * Bundle, the second also taking a string. Its Stub decodes incoming transactions and calls those
 * methods on its subclass. Callers must write the interface token, the callback binder, the string
 * for code 3, and then an int flag. When that flag is nonzero, the Bundle follows.
 */
package zalvonor;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

public interface PostMessageService extends IInterface {
    void postMessage(ICustomTabsCallback customTabsCallback, Bundle bundle) throws RemoteException;

    void postMessageWithOrigin(ICustomTabsCallback customTabsCallback, String str, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements PostMessageService {

        public Stub() {
            // Registers this object under the descriptor, so local callers get it without a proxy.
            attachInterface(this, "android.support.customtabs.IPostMessageService");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays null when the flag int is 0, so the method then receives a null Bundle.
            Bundle _arg1 = null;
            switch (code) {
                case 2:
                    data.enforceInterface("android.support.customtabs.IPostMessageService");
                    ICustomTabsCallback _arg0 = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        _arg1 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    }
                    postMessage(_arg0, _arg1);
                    // Neither call returns a value, so the reply holds only the no-exception
                    // marker.
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("android.support.customtabs.IPostMessageService");
                    ICustomTabsCallback _arg02 = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    String _arg12 = data.readString();
                    if (data.readInt() != 0) {
                        _arg1 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    }
                    postMessageWithOrigin(_arg02, _arg12, _arg1);
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString("android.support.customtabs.IPostMessageService");
                    return true;
                default:
                    // Codes other than 2, 3 and the descriptor query, including 1, go to Binder's
                    // default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
