/*
 * Holds the single DeviceIdClient that every DeviceIdSource shares.
 */
package com.velbeno.kuaishou.addfp.samsung;

final class DeviceIdHolder {

    static DeviceIdClient instance = new DeviceIdClient();

}
