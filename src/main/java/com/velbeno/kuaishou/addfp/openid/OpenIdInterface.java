package com.velbeno.kuaishou.addfp.openid;

import android.os.IInterface;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {
  String getOpenId(String appId, String authToken, String replyId) throws RemoteException;
}
