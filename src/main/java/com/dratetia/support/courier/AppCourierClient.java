package com.dratetia.support.courier;

/** What the modules ask of the host app; the app registers its implementation with Courier.addClient. */
public interface AppCourierClient {

    boolean isTestEvn();

    boolean isPrePublishEvn();
}
