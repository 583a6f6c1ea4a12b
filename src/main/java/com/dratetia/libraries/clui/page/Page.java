/*
 * Lifecycle callbacks that PageActivity forwards from its own matching Activity methods.
 */
package com.dratetia.libraries.clui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public interface Page {

  void onPreCreate(Bundle savedInstanceState);

  void onCreate(Bundle savedInstanceState);

  void onResume();

  void onPause();

  void onStop();

  void onBackPressed();

  void onDestroy();

  /**
   * Returning true consumes the key event before the activity handles it.
   */
  boolean onKeyDown(final int keyCode, final KeyEvent event);

  void onActivityResult(int requestCode, int resultCode, Intent data);
}
