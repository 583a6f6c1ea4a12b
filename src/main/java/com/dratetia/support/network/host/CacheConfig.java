package com.dratetia.support.network.host;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * Cache strategy of a GET service method: 1 CACHE_ELSE_NETWORK, 2 CACHE_THEN_NETWORK,
 * 8 NETWORK_ELSE_CACHE; a cached response counts as fresh for validityTime timeUnits.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheConfig {
    int value();

    long validityTime();

    TimeUnit timeUnit();
}
