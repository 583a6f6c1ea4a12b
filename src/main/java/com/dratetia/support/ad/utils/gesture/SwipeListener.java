/*
 * Receives start and end notifications of a swipe gesture.
 */
package com.dratetia.support.ad.utils.gesture;

public interface SwipeListener {
    void onSwipeEnd();

    void onSwipeStart();
}
