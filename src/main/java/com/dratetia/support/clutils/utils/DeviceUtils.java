/*
 * Compares the device's reported manufacturer with a given name, ignoring case.
 */
package com.dratetia.support.clutils.utils;

import android.os.Build;

public class DeviceUtils {

    public static boolean isManufacturer(String manufacturer) {
        return Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
    }
}
