package app.ipc.status;

import android.os.IInterface;
import android.os.RemoteException;

public interface StatusService extends IInterface {
    String getName() throws RemoteException;

    boolean isActive() throws RemoteException;
}
