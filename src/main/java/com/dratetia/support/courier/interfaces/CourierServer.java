package com.dratetia.support.courier.interfaces;

import android.content.Context;
import android.net.Uri;

/** A module's entry point in the Courier router, registered under its module name. */
public interface CourierServer {

    void onAppStart();

    /** Called once by the app at start, with the app's sub-from name. */
    void onApplication(String subFrom);

    void onAppExit();

    /** True when the module handled the uri. */
    boolean handleScheme(Context context, Uri uri);
}
