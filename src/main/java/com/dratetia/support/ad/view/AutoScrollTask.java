package com.dratetia.support.ad.view;

/**
 * Auto scroll task.
 */
public final class AutoScrollTask implements Runnable {
    @Override
    public void run() {
    }
}
