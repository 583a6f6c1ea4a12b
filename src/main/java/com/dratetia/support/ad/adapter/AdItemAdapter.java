package com.dratetia.support.ad.adapter;

/**
 * 广告列表的适配器
 */
public abstract class AdItemAdapter extends AdAdapter {

    /**
     * 多 ViewType 的总个数
     * @return 多 ViewType 的总个数
     */
    public abstract int getViewTypeCount();
    
    /**
     * 是否可以加载“更多广告”
     * @return false表示没有更多广告可加载
     */
    public abstract boolean hasMore();
}
