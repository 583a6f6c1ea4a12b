/*
 * Marker item with no data, displayed by HeadProvider as the header row.
 */
package com.dratetia.libraries.clui.multitype.item;

public class  HeadItem {}
