/*
 * Base for the per-type binder an adapter uses: it creates the view holder for its type and binds
 * items of class C to it. Only createViewHolder and bind must be implemented. The recycle, attach
 * and detach hooks do nothing by default, and failedToRecycle reports false.
 */
package com.dratetia.libraries.clui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ItemProvider<C, V extends RecyclerView.ViewHolder> {

    /**
     * 所属的MultiTypeAdapter，注册时设置
     */
    protected MultiTypeAdapter adapter;

    @NonNull
    protected abstract V createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    /**
     * 绑定Item数据到ViewHolder
     */
    protected abstract void bind(@NonNull V holder, @NonNull C item);

    /**
     * 绑定Item 部分数据到ViewHodler
     */
    protected void bindWithPayloads(@NonNull V holder, @NonNull C item, @NonNull List<Object> payloads) {
    }

    /**
     * 回收Item 进行清理
     */
    protected void viewRecycled(@NonNull V holder) {
    }

    public void viewAttached(@NonNull V holder) {
    }

    public void viewDetached(@NonNull V holder) {
    }

    public boolean failedToRecycle(@NonNull V holder) {
        return false;
    }
}
