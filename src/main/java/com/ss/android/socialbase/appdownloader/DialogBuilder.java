/*
 * Fluent builder for a simple dialog. The title and button labels are int resource ids, each
 * setter returns the builder for chaining, and create yields a DialogHandle that can show the
 * dialog.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.DialogInterface;

public interface DialogBuilder {
    DialogBuilder setTitle(int title);

    DialogBuilder setMessage(String message);

    DialogBuilder setCancelable(boolean cancelable);

    DialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener clickListener);

    DialogBuilder setNegativeButton(int cancelText, DialogInterface.OnClickListener clickListener);

    DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    DialogHandle create();
}
