package com.dratetia.support.courier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratetia.support.courier.interfaces.CourierServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The router between the app and its modules: modules register their CourierServer and routes
 * (through their generated-style index classes), the app registers its client implementations and
 * its constants, and anyone opens a route by category and action.
 */
public final class Courier {

    private static final Courier INSTANCE = new Courier();

    private final Map<String, CourierServer> implementations = new ConcurrentHashMap<>();
    private final Map<String, RouteInfo> routes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> clients = new ConcurrentHashMap<>();
    private AppConstant appConstant;

    private Courier() {
    }

    public static Courier getInstance() {
        return INSTANCE;
    }

    public void addImplementation(String module, CourierServer server) {
        implementations.put(module, server);
    }

    public CourierServer getImplementation(String module) {
        return implementations.get(module);
    }

    public void addRouteInfo(RouteInfo routeInfo) {
        routes.put(routeInfo.getCategory() + "/" + routeInfo.getAction(), routeInfo);
    }

    /** Loads a module's index class, whose static block registers the module and its routes. */
    public void loadIndex(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The module is not in this app.
        }
    }

    /** Tells every registered module that the app started. */
    public void onApplication(String subFrom) {
        for (CourierServer server : implementations.values()) {
            server.onApplication(subFrom);
        }
    }

    /** Opens the route's activity with the request's parameters as extras; false when no route matches. */
    public boolean startActivity(Context context, CourierRouteRequest request) {
        RouteInfo route = routes.get(request.getCategory() + "/" + request.getAction());
        if (route == null) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, route.getClassName());
        if (request.getParameters() != null) {
            intent.putExtras(request.getParameters());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** The app's implementation of a client interface, or null when the app registered none. */
    public <T> T create(Class<T> type) {
        return type.cast(clients.get(type));
    }

    public <T> void addClient(Class<T> type, T implementation) {
        clients.put(type, implementation);
    }

    public AppConstant getAppConstant() {
        return appConstant;
    }

    public void setAppConstant(AppConstant appConstant) {
        this.appConstant = appConstant;
    }
}
