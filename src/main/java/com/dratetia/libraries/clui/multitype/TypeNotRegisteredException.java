package com.dratetia.libraries.clui.multitype;

/**
 * Thrown in debug builds when an item's class has no registered provider.
 */
public class TypeNotRegisteredException extends RuntimeException {

    public TypeNotRegisteredException(Class<?> clazz) {
        super("Have you registered the " + clazz.getName() + " type and its provider?");
    }
}
