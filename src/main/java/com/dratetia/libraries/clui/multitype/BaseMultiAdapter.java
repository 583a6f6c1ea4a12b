/*
 * Adapter over a typed list that adds an optional header row at position 0 and an optional footer
 * row at the last position. Both rows are backed by marker items whose providers hold the actual
 * views. getItem maps adapter positions to list indexes around the header, and getItemCount adds
 * one row for each marker present.
 */
package com.dratetia.libraries.clui.multitype;

import android.view.View;

import com.dratetia.libraries.clui.multitype.item.EmptyItem;
import com.dratetia.libraries.clui.multitype.item.FootItem;
import com.dratetia.libraries.clui.multitype.item.HeadItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.libraries.clui.multitype.list.provider.HeadProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiAdapter<T> extends MultiTypeAdapter {
    protected List<T> items = new ArrayList<>();
    private EmptyItem placeholder = new EmptyItem();
    private FootItem footer;
    private HeadItem header;

    public BaseMultiAdapter() {
        // These are registered after the superclass's EmptyItem, so with the default pool
        // EmptyItem, FootItem and HeadItem get view types 0, 1 and 2.
        register(FootItem.class, new FootProvider());
        register(HeadItem.class, new HeadProvider());
    }

    /**
     * A view shows the header row at position 0; null removes it.
     */
    public void setHeaderView(View view) {
        ((HeadProvider) getProviderFor(HeadItem.class)).setHeadView(view);
        // The provider keeps the view; the marker item only decides whether the row is counted and
        // returned.
        header = view == null ? null : new HeadItem();
        notifyDataSetChanged();
    }

    /**
     * A view shows the footer row at the last position; null removes it.
     */
    public void setFooterView(View view) {
        ((FootProvider) getProviderFor(FootItem.class)).setFootView(view);
        footer = view == null ? null : new FootItem();
        notifyDataSetChanged();
    }

    private T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public final Object getItem(int position) {
        if (position == 0 && this.header != null) {
            return this.header;
        }
        // With a header, a footer and three data items, the count is 5: position 0 is the header,
        // position 4 is the footer, and position 2 reads items[1].
        if (position == (getItemCount() - 1) && this.footer != null) {
            return this.footer;
        }
        position = this.header != null ? position - 1 : position;
        T result = getItemAt(position);
        // Null entries are shown through the shared EmptyItem placeholder.
        if (result == null) {
            result = (T) placeholder;
        }
        return result;
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemCount() {
        int count = getDataCount();
        if (footer != null) {
            count++;
        }
        if (header != null) {
            count++;
        }
        return count;
    }
}
