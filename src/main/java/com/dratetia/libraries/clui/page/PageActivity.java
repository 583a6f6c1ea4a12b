/*
 * Activity that hosts one Page. The Page class comes from the "page" intent extra and falls back
 * to PageDefaults.defaultPage. The page is built reflectively, registered in PageRegistry, given
 * each lifecycle callback after the activity's own handling and unregistered in onDestroy.
 * onPreCreate runs before super.onCreate, and onCreate runs after it.
 */
package com.dratetia.libraries.clui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dratetia.libraries.clui.NoStatusBarActivity;

import java.lang.reflect.Constructor;

public class PageActivity extends NoStatusBarActivity {

  private Page page;

  public PageActivity() {

  }

  /**
   * The class needs a public constructor taking an Activity, because getConstructor finds only
   * public ones.
   */
  private void createPage() throws Exception {
    final Class<? extends Page> pageClass =
        (Class<? extends Page>) getIntent().getSerializableExtra("page");
    final Class<? extends Page> clazz =
        (pageClass == null) ? PageDefaults.defaultPage : pageClass;
    final Constructor<? extends Page> constructor =
        clazz.getConstructor(Activity.class);
    page = constructor.newInstance(this);

    PageRegistry.register(page);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (page != null) page.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    page.onBackPressed();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    try {
      createPage();
    } catch (final Exception e) {
      // Reflection failures, such as a missing constructor, are rethrown unchecked and abort
      // activity creation.
      throw new RuntimeException(e);
    }
    // onPreCreate runs before the activity's own setup so the page can act before super.onCreate.
    page.onPreCreate(savedInstanceState);
    super.onCreate(savedInstanceState);
    page.onCreate(savedInstanceState);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    page.onDestroy();
    PageRegistry.unregister(page);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The page sees the key first; the activity handles it only when the page returns false.
    return page.onKeyDown(keyCode, event)
        || super.onKeyDown(keyCode, event);
  }

  @Override protected void onPause() {
    super.onPause();
    page.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
    page.onResume();
  }

  @Override protected void onStop() {
    super.onStop();
    page.onStop();
  }
}
