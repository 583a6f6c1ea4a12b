/*
 * Registry kept as two parallel lists in which a class and its provider share an index, and that
 * index serves as the view type. A lookup tries the exact class first, then the first registered
 * class, in registration order, that is a supertype of it. getProviderFor falls back to the
 * EmptyItem provider when neither lookup matches.
 */
package com.dratetia.libraries.clui.multitype;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.item.EmptyItem;

import java.util.ArrayList;

public final class DefaultTypePool implements TypePool {
    private final String tag = DefaultTypePool.class.getSimpleName();

    private ArrayList<Class<?>> classes = new ArrayList<>();
    private ArrayList<ItemProvider> providers = new ArrayList<>();

    @Override
    public int indexOf(@NonNull Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        // If only a base class is registered, its subclasses use its provider; when two registered
        // supertypes match, the one registered earlier wins.
        for (int i = 0; i < classes.size(); i++) {
            Class<?> item = classes.get(i);
            if (item.isAssignableFrom(clazz)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public ItemProvider getProvider(int viewType) {
        // An index at or past the end gives null instead of throwing.
        if (viewType < providers.size()) {
            return providers.get(viewType);
        }
        return null;
    }

    @Override
    public <T extends ItemProvider> T getProviderFor(@NonNull Class<?> clazz) {
        int index = indexOf(clazz);

        index = index >= 0 ? index : indexOf(EmptyItem.class);
        return (T) getProvider(index);
    }

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemProvider provider) {
        if (!classes.contains(clazz)) {
            classes.add(clazz);
            providers.add(provider);

        } else {
            // Re-registering a class replaces its provider in place, so the class keeps the same
            // view type index.
            int index = classes.indexOf(clazz);
            providers.set(index, provider);
            Log.w(tag, "You have registered the " + clazz.getSimpleName()
                    + " type. It will override the original provider.");
        }
    }
}
