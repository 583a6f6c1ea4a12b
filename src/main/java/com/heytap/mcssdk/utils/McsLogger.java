/*
 * Writes debug and error lines to the Android log, prefixing each message with "MCS-->", and one
 * switch silences both levels.
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

public class McsLogger
{
  private static String tag = "MCS";
  private static boolean debugEnabled = true;
  private static boolean errorEnabled = true;
  private static String separator = "-->";
  private static boolean enabled = true;
  
  public static void debug(String paramString)
  {
    if ((debugEnabled) && (enabled)) {
      // debug and error always log under the fixed tag "mcssdk---", and only errorWithTag lets the
      // caller pick the tag.
      Log.d("mcssdk---", tag + separator + paramString);
    }
  }
  
  public static void error(String paramString)
  {
    if ((errorEnabled) && (enabled)) {
      Log.e("mcssdk---", tag + separator + paramString);
    }
  }
  
  public static void errorWithTag(String paramString1, String paramString2)
  {
    if ((errorEnabled) && (enabled)) {
      Log.e(paramString1, tag + separator + paramString2);
    }
  }
  
  /**
   * Sets the master switch and both level flags together, so passing true after false turns debug
   * and error output back on.
   */
  public static void setEnabled(boolean paramBoolean)
  {
    enabled = paramBoolean;
    errorEnabled = paramBoolean;
    debugEnabled = paramBoolean;
  }
}
