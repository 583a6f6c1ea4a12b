/*
 * Adds toolbar menu items backed by FeedbackMenuItemProvider and shows or hides the badge image
 * inside their action views. addMenuItem must run first for an item, because setBadgeVisible looks
 * up the badge in the action view that the provider inflates.
 */
package com.dratetia.module.feedback.widget.toolbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.MenuItemCompat;

import com.dratetia.module.feedback.R;

/**
 * menu item of Toolbar 工具类
 */

public class FeedbackMenuItems {

    public static MenuItem addMenuItem(final Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {

        final MenuItem item = menu.add(groupId, itemId, order, title);

        MenuItemCompat.setActionProvider(item, new FeedbackMenuItemProvider(context));

        // A custom action view takes over the item's click handling, so clicks on it are forwarded
        // back to the menu as an action on this item's id.
        MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(item.getItemId(), 0);
            }
        });

        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return item;

    }

    public static void setBadgeVisible(MenuItem item, boolean visibility) {

        // Requires an item created by addMenuItem, whose inflated layout contains this badge id.
        ImageView img = MenuItemCompat.getActionView(item).findViewById(R.id.fb_badge_record_iv);

        if (visibility) {
            img.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
            img.setVisibility(View.GONE);
        }

    }

}
