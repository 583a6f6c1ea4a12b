package com.dratetia.libraries.clui.multitype.item;

/**
 * <p>
 * 描述：FooterItem
 * </p>
 */
public class  FootItem {}
