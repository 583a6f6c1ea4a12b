/*
 * Holds the single OpenIdClient that every OpenIdSource shares.
 */
package com.velbeno.kuaishou.addfp.openid;

final class OpenIdHolder {
    static OpenIdClient instance = new OpenIdClient();
}
