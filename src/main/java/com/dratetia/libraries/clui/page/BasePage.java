/*
 * Skeleton Page whose onCreate sets the activity's content from getLayoutId and then calls
 * initView. Every other lifecycle hook is an empty default.
 */
package com.dratetia.libraries.clui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class BasePage implements Page {
  protected Activity activity;

  /**
   * Leaves activity null, so setContentLayout would fail unless a subclass assigns it.
   */
  public BasePage() {
  }

  public BasePage(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onPreCreate(Bundle savedInstanceState) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentLayout(getLayoutId());
    initView();
  }

  public abstract int getLayoutId();

  public void setContentLayout(int layoutId) {
    activity.setContentView(layoutId);
  }

  public abstract void initView();

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onBackPressed() {
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
