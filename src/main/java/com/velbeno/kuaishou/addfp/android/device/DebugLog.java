/*
 * Prints error stack traces only while the private debug flag is true, and it starts false. The
 * channel and version getters return constants, and logInfo and logDebug discard their input.
 */
package com.velbeno.kuaishou.addfp.android.device;

public final class DebugLog {
  private static boolean debug = false;

  public static String getChannel() {
    return "AD_AND";
  }

  public static String getVersion() {
    return "1.2.9.16.04262314";
  }

  public static void logError(Throwable t) {
    try {
      if (debug) {
        t.printStackTrace();
      }
    } catch (Exception ignored) {
    }
  }

  public static void logInfo(String content) {}

  public static void logDebug(String content) {}
}
