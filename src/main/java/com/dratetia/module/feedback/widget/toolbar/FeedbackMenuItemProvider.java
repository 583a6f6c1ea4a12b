/*
 * Supplies a custom action view for a toolbar menu item so the item can show a badge beside its
 * title. The view is inflated from a layout for each item, and the static setTitle writes text
 * into that view's first child.
 */
package com.dratetia.module.feedback.widget.toolbar;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

import com.dratetia.module.feedback.R;

/**
 * 使menu中的item支持badge
 */
public class FeedbackMenuItemProvider extends ActionProvider {

    private Context mContext;

    public FeedbackMenuItemProvider(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View onCreateActionView() {
        // The no-argument form returns null; the MenuItem overload below is the one that inflates
        // the view.
        return null;

    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        return View.inflate(getContext(), R.layout.clfb_badge_provider, null);
    }

    @Override
    public boolean onPerformDefaultAction() {
        // Returning true reports the default action as handled.
        return true;
    }

    public static void setTitle(MenuItem item, CharSequence title) {

        View root = MenuItemCompat.getActionView(item);

        if (root != null) {

            if (root instanceof ViewGroup) {
                // Assumes the action view's root is a ViewGroup whose first child is a TextView,
                // since the child is cast without a type check.
                TextView tv = (TextView) ((ViewGroup) root).getChildAt(0);
                if (tv != null) {
                    tv.setText(title);
                }
            }

        }

    }

}
