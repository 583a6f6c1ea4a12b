/*
 * Content observer that, on any change notification, asks its VivoIdentifier to fetch the
 * identifier again for the stored type and app id.
 */
package com.velbeno.kuaishou.addfp.vivo;

import android.database.ContentObserver;

/**
 * 监测id值变化.
 */
public final class IdObserver extends ContentObserver {
  private VivoIdentifier helper;
  private int type;
  private String appId;

  public IdObserver(
          VivoIdentifier helper, int type, String appId) {
    super(null);
    this.helper = helper;
    this.type = type;
    this.appId = appId;
  }

  @Override
  public final void onChange(boolean selfChange) {
    if (helper != null) {
      helper.requestIdentifier(type, appId);
    }
  }

}
