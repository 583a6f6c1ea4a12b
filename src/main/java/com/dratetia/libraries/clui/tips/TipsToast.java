package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast with a plain message.
 */
public class TipsToast {

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
