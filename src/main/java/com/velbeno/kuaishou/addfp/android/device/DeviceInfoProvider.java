/*
 * Implements the DeviceProbe contract over a shared id helper and also hosts static utilities used
 * across the package. probe passes isConfigured, the helper's availability, to the listener, and
 * getCachedValue gives the helper's id or an empty string. The static helpers turn shell output
 * into a value or a placeholder code, check runtime permissions and render stack traces.
 */
package com.velbeno.kuaishou.addfp.android.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import com.velbeno.kuaishou.addfp.core.probe.DeviceProbe;
import com.velbeno.kuaishou.addfp.core.probe.vendor.meizu.MeizuIdHelper;

import device.id.supplier.api.callback.common.ProbeListener;

public class DeviceInfoProvider implements DeviceProbe {
  private Context context;

  public DeviceInfoProvider(Context context) {
    this.context = context;
  }

  @Override
  public void release() {}

  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public boolean isConfigured() {
    return MeizuIdHelper.getInstance(context).isAvailable();
  }

  @Override
  public String getCachedValue() {
    String cachedUdid =
        MeizuIdHelper.getInstance(context).getId();
    if (TextUtils.isEmpty(cachedUdid)) {
      return "";
    }

    return cachedUdid;
  }

  /**
   * Null or empty input becomes the literal "KWE_N", so callers never receive an empty id.
   */
  public static String defaultIfEmpty(String udid) {
    if (!TextUtils.isEmpty(udid)) {
      return udid;
    }
    return "KWE_N";
  }

  /**
   * Runs propertyKey as one shell command without root. Output wins; otherwise stderr containing
   * "denied" gives "KWE_PN", no output gives "KWE_N", and an exception gives "KWE_PE". Example:
   * empty stdout with stderr "permission denied" returns "KWE_PN". Multi-line output comes back
   * joined with |.
   */
  public static String queryProperty(String propertyKey) {
    String udid = "KWE_OTHER";
    try {
      CommandResult ret = ShellExecutor.execute(new String[] {propertyKey}, false, true);
      if (!TextUtils.isEmpty(ret.successMsg)) {
        udid = ret.successMsg;
      } else if (!TextUtils.isEmpty(ret.errorMsg) && ret.errorMsg.contains("denied")) {
        udid = "KWE_PN";
      } else if (TextUtils.isEmpty(ret.successMsg)) {
        udid = "KWE_N";
      }
    } catch (Throwable t) {
      DebugLog.logError(t);
      udid = "KWE_PE";
    }
    return udid;
  }

  /**
   * False for a null context, a null or empty array, or an error while checking.
   */
  public static boolean hasPermission(Context context, String[] permissions) {
    if (context == null || permissions == null || permissions.length == 0) {
      return false;
    }

    try {
      // only the first permission is checked
      int result = context.checkPermission(permissions[0], Process.myPid(), Process.myUid());
      // Any result other than PERMISSION_DENIED counts as granted.
      if (result == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    } catch (Throwable ignore) {
      return false;
    }
    return true;
  }

  /**
   * True only when one of the first two permissions is granted; every other case, including an
   * error, gives false.
   */
  public static boolean hasAnyPermission(Context context, String[] permissions) {
    if (context == null || permissions == null || permissions.length == 0) {
      return false;
    }

    try {
      // the first two permissions are checked; a shorter array ends the check
      for (int i = 0; i < 2; i++) {
        int result = context.checkPermission(permissions[i], Process.myPid(), Process.myUid());
        if (result == PackageManager.PERMISSION_GRANTED) {
          return true;
        }
      }
    } catch (Throwable ignore) {
      return false;
    }
    return false;
  }

  /**
   * The cause chain is walked first, so an UnknownHostException at any depth yields just that name
   * instead of a trace. A null t skips the loop, fails while printing and returns "".
   */
  public static String getStackTraceText(Throwable t) {
    try {
      Throwable cause = t;
      while (cause != null) {
        if (cause instanceof UnknownHostException) {
          return "UnknownHostException";
        }
        cause = cause.getCause();
      }

      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      String message = sw.toString();
      pw.close();
      return message;
    } catch (Throwable e) {
      DebugLog.logError(e);
    }
    return "";
  }

  @Override
  public void probe(ProbeListener listener) {
    try {
      // A null listener is ignored, and listener errors are logged rather than passed to the
      // caller.
      if (listener == null) {
        return;
      }
      DebugLog.logInfo("meizu enter");
      listener.onProbeResult(isConfigured(), this);
    } catch (Throwable t) {
      DebugLog.logError(t);
    }
  }
}
