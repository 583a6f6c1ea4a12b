/*
 * Wraps a subclass's data list in a RecyclerView adapter that can add one header row at position 0
 * and one footer row at the end. getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder are final, so a subclass supplies only createItemViewHolder, bindItem and
 * optionally getDataViewType, while this class keeps view types 0 and 1 for the header and footer.
 * Positions handed to subclasses are adapter positions, and getItem turns them into list indexes
 * by skipping the header.
 */
package com.dratetia.module.feedback.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 帮助头尾的抽象Adapter
 */
public abstract class FeedbackHeaderFooterAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int HEADER_VIEW_TYPE = 0;

    static final int FOOTER_VIEW_TYPE = 1;

    /**
     * Built on the first footer request and returned again for every later footer request, so the
     * footer view is wrapped by a single holder.
     */
    FooterViewHolder footerHolder;

    protected List<T> items;

    protected boolean hasHeader = false;
    protected boolean hasFooter = false;

    private View headerView;

    private View footerView;

    public FeedbackHeaderFooterAdapter() {

    }

    /**
     * 返回数据数量 非Adapter真实Item数
     *
     * @return 数据数量
     */
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Only the first call has any effect. The flag is set before notifying, so getItemCount
     * already counts the footer and getItemCount() - 1 is its new last position; for example, 4
     * items give position 4.
     */
    public void addFooter( View footerView) {

        if (hasFooter) {
            return;
        }
        hasFooter = true;
        this.footerView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * With a header, adapter position 3 maps to list index 2, and position 0 (the header itself)
     * becomes -1, which returns null.
     */
    public T getItem(int position) {
        if (hasHeader) {
            position--;
        }

        if (position < 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public final int getItemCount() {
        // For example, 5 items with a footer and no header give 6 rows, with the footer at
        // position 5.
        return (hasHeader ? +1 : 0) + (hasFooter ? +1 : 0) + getDataCount();
    }

    @Override
    public final int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return HEADER_VIEW_TYPE;
        }

        if (hasFooter && position == getItemCount() - 1) {
            return FOOTER_VIEW_TYPE;
        }

        return getDataViewType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header and footer views are shown as given, so nothing is bound to them. Any other
        // holder is cast to VH, which holds as long as createItemViewHolder builds the holders for
        // every type other than 0 and 1.
        if (holder instanceof HeaderViewHolder || holder instanceof FooterViewHolder) {

        } else {
            //noinspection unchecked
            bindItem((VH) holder, position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                holder = new HeaderViewHolder(headerView);
                break;
            case FOOTER_VIEW_TYPE:
                if (footerHolder == null) {
                    footerHolder = new FooterViewHolder(footerView);
                }
                holder = footerHolder;
                break;
            default:
                holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * 真实Item 绑定数据
     *
     * @param holder   ViewHolder
     * @param position 索引
     */
    protected abstract void bindItem(VH holder, int position);

    /**
     * The default of 2 stays clear of the header and footer types 0 and 1, so an override must
     * also avoid those values. It receives the adapter position, with the header included.
     */
    public int getDataViewType(int position) {
        return 2;
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder( View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder( View itemView) {
            super(itemView);
        }
    }
}
