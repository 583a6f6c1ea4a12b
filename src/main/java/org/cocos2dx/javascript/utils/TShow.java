/*
 * Shows a short toast built from the custom toast layout, stretched across the screen width, with
 * the given text in its content view. Nothing is shown when ContextUtils reports the context's
 * activity as finished.
 */
package org.cocos2dx.javascript.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.cocos2dx.javascript.R;

import com.dratetia.support.clutils.utils.ContextUtils;

public final class TShow {

    public static final TShow INSTANCE = new TShow();

    private TShow() {
    }


    public final void Show(Context context, String string) {
        if (ContextUtils.isActivityFinished(context)) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_toast, null);
        Toast toast = new Toast(context);
        TextView textView = view.findViewById(R.id.content);
        // An empty string returns after the view is inflated, so no blank toast appears.
        if (string.length() == 0) return;
        textView.setText(string);
        toast.setView(view);
        toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
