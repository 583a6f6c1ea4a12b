/*
 * A single delegate type for ShadowProperties implementations, adding no members.
 */
package com.dratetia.support.shadowlayout;

public interface ShadowLayoutDelegate extends ShadowProperties {
}
