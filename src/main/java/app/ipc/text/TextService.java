package app.ipc.text;

import android.os.IInterface;
import android.os.RemoteException;

public interface TextService extends IInterface {

    String getName() throws RemoteException;

    String convertText(String input) throws RemoteException;

    String processText(String input) throws RemoteException;

}
