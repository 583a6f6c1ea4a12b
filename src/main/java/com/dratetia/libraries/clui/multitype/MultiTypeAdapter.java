/*
 * RecyclerView adapter that resolves each row's item class to a registered ItemProvider and lets
 * that provider create and bind the view holder. A class's index in the TypePool is its view type.
 * The constructor registers EmptyItem first, and null items and unmatched classes are routed to
 * it. Subclasses supply getItem, and the TypePool methods delegate to the wrapped pool so
 * providers can be registered on the adapter directly.
 */
package com.dratetia.libraries.clui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.item.EmptyItem;
import com.dratetia.libraries.clui.multitype.list.provider.EmptyProvider;
import com.dratetia.support.clutils.utils.LogUtils;

import java.util.List;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements TypePool {

    protected LayoutInflater inflater;

    protected TypePool typePool;

    public MultiTypeAdapter() {
        this(new DefaultTypePool());
    }

    public MultiTypeAdapter(TypePool typePool) {
        this.typePool = typePool;
        // This runs before any subclass registration, so with a fresh DefaultTypePool EmptyItem
        // gets view type 0.
        register(EmptyItem.class, new EmptyProvider());
    }

    public abstract Object getItem(int position);

    @NonNull
    private Object getItemOrEmpty(int position) {
        // getItem may be called twice here, and a null result becomes a new EmptyItem.
        return getItem(position) == null ? new EmptyItem() : getItem(position);
    }

    @Override
    public int indexOf(@NonNull Class<?> clazz) throws TypeNotRegisteredException {
        int index = typePool.indexOf(clazz);

        if (index >= 0) {
            return index;
        } else {
            // When LogUtils.isDebug() is true, an unregistered class fails fast; otherwise it is
            // shown with the EmptyItem provider.
            if (LogUtils.isDebug()) {
                throw new TypeNotRegisteredException(clazz);
            } else {
                return typePool.indexOf(EmptyItem.class);
            }
        }
    }

    @NonNull
    @Override
    public ItemProvider getProvider(int viewType) {
        return typePool.getProvider(viewType);
    }

    @NonNull
    @Override
    public <T extends ItemProvider> T getProviderFor(@NonNull Class<?> clazz) {
        return typePool.getProviderFor(clazz);
    }

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemProvider provider) {
        // The provider learns its owning adapter before it is stored; on re-registration it
        // replaces the earlier provider.
        provider.adapter = this;

        typePool.register(clazz, provider);
    }

    @NonNull
    public Class getItemClass(@NonNull Object item) {
        return item.getClass();
    }

    @NonNull
    public Object resolveItem(@NonNull Object item) {
        // An unmatched class gets the EmptyProvider from the pool, so the item is swapped for an
        // EmptyItem and that provider receives an EmptyItem rather than the original object.
        return getProviderFor(getItemClass(item)) instanceof EmptyProvider ? new EmptyItem() : item;
    }

    @Override
    public int getItemViewType(int index) {
        return indexOf(getItemClass(getItemOrEmpty(index)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The provider is found from the same item class that getItemViewType used, and the item
        // is resolved the same way before binding.
        getProviderFor(getItemClass(getItemOrEmpty(position))).bind(holder, resolveItem(getItemOrEmpty(position)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            getProviderFor(getItemClass(getItemOrEmpty(position))).bindWithPayloads(holder, resolveItem(getItemOrEmpty(position)), payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            // The inflater is built from the first parent and reused for every later view type.
            inflater = LayoutInflater.from(parent.getContext());
        }
        return getProvider(viewType).createViewHolder(inflater, parent);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        try {
            // Provider errors in these lifecycle callbacks are swallowed; here a failure reports
            // false, the same as the default provider answer.
            return getProvider(holder.getItemViewType()).failedToRecycle(holder);
        } catch (Throwable tr) {
            return false;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        try {
            getProvider(holder.getItemViewType()).viewAttached(holder);
        } catch (Throwable tr) {

        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        try {
            getProvider(holder.getItemViewType()).viewDetached(holder);
        } catch (Throwable t) {

        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        try {
            getProvider(holder.getItemViewType()).viewRecycled(holder);
        } catch (Throwable t) {

        }
    }
}
