package com.dratetia.support.ad.business.download;

import android.content.pm.PackageManager;

import com.dratetia.support.ad.AdManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Reads values an ad network SDK keeps in its ad objects' fields, and checks installed packages. */
public final class ReflectUtils {
    /** How deep findString follows object fields. */
    private static final int MAX_DEPTH = 3;

    private ReflectUtils() {
    }

    /** The package name of the app a reward video ad downloads, or null. */
    public static String getNestedFieldString(Object ad) {
        return findString(ad, "packageName");
    }

    /** The first non-null String field named name in target or the objects its fields hold, or null. */
    public static String findString(Object target, String name) {
        return findString(target, name, 0);
    }

    private static String findString(Object target, String name, int depth) {
        if (target == null || depth > MAX_DEPTH) {
            return null;
        }
        for (Class<?> type = target.getClass(); type != null && !isPlatform(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(target);
                    if (value instanceof String && field.getName().equals(name)) {
                        return (String) value;
                    }
                    if (value != null && !(value instanceof String) && !isPlatform(value.getClass())) {
                        String found = findString(value, name, depth + 1);
                        if (found != null) {
                            return found;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    private static boolean isPlatform(Class<?> type) {
        return type.getName().startsWith("java.") || type.getName().startsWith("android.");
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            AdManager.getConfig().getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
