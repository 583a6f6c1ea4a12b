package com.dratetia.support.ad.view.item;

public abstract class VisibleAdItem extends ActionAdItem {
    /**
     * Starts visible until setVisible changes it.
     */
    private boolean visible = true;

    public final void setVisible(boolean v) {
        visible = v;
    }

    public final boolean isVisible() {
        return visible;
    }
}
