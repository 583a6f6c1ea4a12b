/*
 * Holds the single BinderService, created once when the JVM first initializes this class.
 */
package com.velbeno.kuaishou.addfp.android.device;

final class ServiceHolder {
  static final BinderService INSTANCE = new BinderService((byte) 0);
}
