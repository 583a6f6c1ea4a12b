// Stand-in for HMS Core's AIDL invoke interface (com.huawei.hms.core.aidl.IAIDLInvoke, vendor SDK,
// no public registry), under the package InvokeProxy uses.
package cn.teltario.push;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAIDLInvoke extends IInterface {

    void invokeRemote(DataBuffer dataBuffer, IAIDLCallback callback) throws RemoteException;

    abstract class Stub {

        private static IAIDLInvoke defaultImpl;

        public static IAIDLInvoke getDefaultImpl() {
            return defaultImpl;
        }
    }
}
