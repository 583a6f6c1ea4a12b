package com.dratetia.support.courier;

/** A route: the action within a category (module) and the activity class it opens. */
public class RouteInfo {
    private final String action;
    private final String className;
    private final String category;

    public RouteInfo(String action, String className, String category) {
        this.action = action;
        this.className = className;
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public String getClassName() {
        return className;
    }

    public String getCategory() {
        return category;
    }
}
