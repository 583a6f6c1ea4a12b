package com.dratetia.libraries.clui.indicator;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dratetia.libraries.clui.R;
import com.dratetia.support.clutils.utils.DpUtils;

/**
 * Receives the page count and the selected page from IndicatorView, and keeps one dot per page in
 * a row centred in it, the selected page's dot marked selected.
 */
class IndicatorNavigator {

    private final LinearLayout dots;
    private int totalCount;
    private int selected;

    IndicatorNavigator(IndicatorView view) {
        dots = new LinearLayout(view.getContext());
        dots.setOrientation(LinearLayout.HORIZONTAL);
        view.addView(dots, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        if (selected >= totalCount) {
            selected = 0;
        }
        refresh();
    }

    void onPageSelected(int position) {
        selected = position;
        refresh();
    }

    /**
     * Brings the dots to the page count and marks the selected one; returns the selected page.
     */
    int refresh() {
        while (dots.getChildCount() > totalCount) {
            dots.removeViewAt(dots.getChildCount() - 1);
        }
        while (dots.getChildCount() < totalCount) {
            View dot = new View(dots.getContext());
            dot.setBackgroundResource(R.drawable.clui_indicator_dot);
            int size = DpUtils.dp2px(6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = DpUtils.dp2px(3);
            dots.addView(dot, params);
        }
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setSelected(i == selected);
        }
        return selected;
    }

}
