/*
 * Turns a raw binder into a DidInterface. An object in the same process that implements the
 * interface is returned directly; otherwise the binder is wrapped in an AsusDidProxy. A null
 * binder yields null.
 */
package com.velbeno.kuaishou.addfp.asus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * binder data prepare.
 */

public abstract class DidAidlStub extends Binder implements DidInterface {
  public static DidInterface asInterface(IBinder binder) {
    if (binder == null) {
      return null;
    } else {
      IInterface iInterface = binder
          .queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
      return (iInterface != null && iInterface instanceof DidInterface)
          ? (DidInterface) iInterface
          : new AsusDidProxy(binder);
    }
  }
}
