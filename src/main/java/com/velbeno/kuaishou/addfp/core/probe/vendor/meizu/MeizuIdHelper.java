package com.velbeno.kuaishou.addfp.core.probe.vendor.meizu;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velbeno.kuaishou.addfp.android.device.DebugLog;

/**
 * Reads the Flyme OAID from the system's open id provider.
 */
public final class MeizuIdHelper {
  private static final String AUTHORITY = "com.meizu.flyme.openidsdk";
  private static volatile MeizuIdHelper instance;
  private Context context;

  private MeizuIdHelper(Context context) {
    this.context = context.getApplicationContext();
  }

  public static MeizuIdHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (MeizuIdHelper.class) {
        if (instance == null) {
          instance = new MeizuIdHelper(context);
        }
      }
    }
    return instance;
  }

  public boolean isAvailable() {
    try {
      return context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    } catch (Throwable e) {
      DebugLog.logError(e);
      return false;
    }
  }

  /**
   * Returns null when the provider is missing or answers nothing.
   */
  public String getId() {
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/"),
          null, null, new String[] {"oaid"}, null);
      if (cursor != null && cursor.moveToFirst()) {
        int index = cursor.getColumnIndex("value");
        return index >= 0 ? cursor.getString(index) : null;
      }
    } catch (Throwable e) {
      DebugLog.logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }
}
