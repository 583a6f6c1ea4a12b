/*
 * Callback that receives the clicked view and the link string of a span.
 */
package com.dratetia.libraries.clui.text.span.listener;

import android.view.View;

public interface SpanClickListener {
    void onSpanClick(View widget, String link);
}
