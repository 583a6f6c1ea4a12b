/*
 * Receives the Asus service binder, wraps it through DidAidlStub, stores it in the client and
 * releases the client's latch so the waiting bind call can continue.
 */
package com.velbeno.kuaishou.addfp.asus;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AsusServiceConnection implements ServiceConnection {

  private AsusDidClient client;

  AsusServiceConnection(AsusDidClient client) {
    this.client = client;
  }

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    try {
      this.client.service = DidAidlStub.asInterface(iBinder);
      if (this.client.connectedLatch != null) {
        this.client.connectedLatch.countDown();
      }
    } catch (Throwable e) {
      // If wrapping throws, the latch is not counted down and bind reports failure after its
      // two-second wait.
      return;
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
    this.client.service = null;
  }
}
