/*
 * Runtime annotation on a service interface that HostManager reads when it builds the service. It
 * gives the base URL for each environment, an optional dynamic host key, whether system parameters
 * are added, and a signing method.
 */
package com.dratetia.support.host;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiHost {
    String preUrl() default "";

    String releaseUrl();

    String testUrl() default "";

    String dynamicHostKey() default "";

    boolean needSystemParam() default true;

    /**
     * 签名方式，默认 -1
     */
    int signMethod() default -1;

}
