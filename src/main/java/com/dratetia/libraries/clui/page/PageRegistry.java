/*
 * Process-wide list of live pages, with add and remove synchronized on the class.
 */
package com.dratetia.libraries.clui.page;

import java.util.ArrayList;
import java.util.List;

public class PageRegistry {

  private static final List<Page> pages = new ArrayList<Page>();

  public static synchronized void register(Page page) {
    // Duplicates are ignored, so registering the same page twice stores it only once.
    if (!pages.contains(page)) {
      pages.add(page);
    }
  }

  public static synchronized void unregister(Page page) {
    // Removing a page that is not in the list does nothing.
    pages.remove(page);
  }
}
