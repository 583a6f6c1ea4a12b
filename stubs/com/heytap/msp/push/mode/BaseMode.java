// Stand-in for the HeyTap push SDK's message base type (vendor SDK, no public registry).
package com.heytap.msp.push.mode;

public abstract class BaseMode {

    public abstract int getType();
}
