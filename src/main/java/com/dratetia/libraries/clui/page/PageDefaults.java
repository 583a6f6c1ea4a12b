/*
 * Holds the Page class that PageActivity uses when no page extra is supplied.
 */
package com.dratetia.libraries.clui.page;

public class PageDefaults {
  public static final Class<? extends Page> defaultPage = EmptyPage.class;
}
