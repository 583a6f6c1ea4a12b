/*
 * Marker item with no data, bound by EmptyProvider to a zero-size row.
 */
package com.dratetia.libraries.clui.multitype.item;

public class  EmptyItem {}
