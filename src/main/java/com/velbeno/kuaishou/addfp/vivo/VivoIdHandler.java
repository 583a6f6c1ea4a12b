/*
 * Runs Vivo identifier queries on the worker thread. A message whose what is 666 carries a type
 * and app id; the result goes into VivoIdentifier.pendingOaid, and the waiting requester is woken
 * through VivoIdentifier.lock.
 */
package com.velbeno.kuaishou.addfp.vivo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velbeno.kuaishou.addfp.android.device.DebugLog;

final class VivoIdHandler extends Handler {
  private Context context;

  VivoIdHandler(VivoIdentifier identifier, Looper looper, Context context) {
    super(looper);
    this.context = context;
  }

  @Override
  public final void handleMessage(Message message) {
    if (message.what == 666) {
      try {
        Bundle bundle = message.getData();
        int type;
        if (bundle != null) {
          type = bundle.getInt("type");
          String appId = bundle.getString("appid");
          VivoIdentifier.pendingOaid = VivoIdentifier.queryIdentifier(context, type, appId);
        }
        // Notifies even when the bundle is missing, so the requester does not sit out the full
        // timeout.
        synchronized (VivoIdentifier.lock) {
          VivoIdentifier.lock.notify();
        }
      } catch (Throwable e) {
        DebugLog.logError(e);
      }
    }
  }
}
