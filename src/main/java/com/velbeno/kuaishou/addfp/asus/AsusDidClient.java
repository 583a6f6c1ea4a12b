/*
 * Binds to the Asus supplementary-ID service and reports the outcome to a DidCallback. bind blocks
 * the calling thread for up to two seconds on a latch, which AsusServiceConnection releases after
 * it stores the service interface. A null service after the wait, a refused bind or any exception
 * is reported as failure, and the callback runs on the thread that called bind.
 */
package com.velbeno.kuaishou.addfp.asus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.velbeno.kuaishou.addfp.identity.supplier.DidCallback;
import com.velbeno.kuaishou.addfp.android.device.DebugLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * binder impl prepare.
 */
public final class AsusDidClient {
  private ServiceConnection connection = new AsusServiceConnection(this);
  public DidInterface service;
  /**
   * Starts at one and is never reset, so only the first connection is waited on; later bind calls
   * pass straight through the await.
   */
  CountDownLatch connectedLatch = new CountDownLatch(1);
  private DidCallback callback;
  private Context context;

  public AsusDidClient(Context context) {
    this.context = context;
  }

  /**
   * Exceptions thrown by the callback are logged rather than propagated, so bind itself never
   * throws.
   */
  private void deliverResult(boolean success) {
    try {
      if (success) {
        callback.onConnected(service);
      } else {
        callback.onBindFailed();
      }
    } catch (Throwable e) {
      DebugLog.logError(e);
    }
  }

  public final void unbind() {
    if (null != this.connection && this.context != null) {
      this.context.unbindService(this.connection);
    }
  }

  public final void bind(DidCallback callback) {
    try {
      this.callback = callback;
      Intent actionIntent = new Intent("com.asus.msa.action.ACCESS_DID");
      ComponentName componentName =
          new ComponentName("com.asus.msa.SupplementaryDID",
          "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
      Intent intent = new Intent(actionIntent);
      intent.setComponent(componentName);
      boolean bind = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
      if (bind) {
        this.connectedLatch.await(2000L, TimeUnit.MILLISECONDS);
        if (this.service == null) {
          this.unbind();
          this.deliverResult(false);
        } else {
          this.deliverResult(true);
        }
      } else {
        this.deliverResult(false);
      }
    } catch (Throwable e) {
      this.deliverResult(false);
    }
  }
}
