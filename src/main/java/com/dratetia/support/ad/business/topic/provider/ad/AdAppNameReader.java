/*
 * Reads an app name out of an ad object by following a fixed chain of five field names through
 * reflection, one hop per getFieldValue call. getAppName stops and returns an empty string as soon
 * as a hop gives null or anything throws, so callers get "" rather than null when the name is
 * unavailable.
 */
package com.dratetia.support.ad.business.topic.provider.ad;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class AdAppNameReader {

    public static String getAppName(Object gdtData) {
        try {
            if (gdtData == null) return "";
            // 通过反射依次读取 a -> c -> t -> ext -> appname 字段
            Object c = getFieldValue("a", gdtData);
            if (c == null) return "";
            Object t = getFieldValue("c", c);
            if (t == null) return "";
            Object ext = getFieldValue("t", t);
            if (ext == null) return "";
            Object appname = getFieldValue("ext", ext);
            if (appname == null) return "";
            Object result = getFieldValue("appname", appname);
            if (result == null) return "";
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Searches only the fields declared on the object's own runtime class, so an inherited field
     * is not found and gives null. setAccessible lets private fields be read. A null object throws
     * NullPointerException, which is not caught here but is caught by getAppName.
     */
    private static Object getFieldValue(String fieldName, Object object) {
        try {
            List<Field> fieldList = Arrays.asList(object.getClass().getDeclaredFields());
            for (Field field : fieldList) {
                String name = field.getName();
                if (name.equals(fieldName)) {
                    field.setAccessible(true);
                    return field.get(object);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
