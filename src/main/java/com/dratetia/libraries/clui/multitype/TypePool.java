/*
 * Maps item classes to providers, using each class's registration index as its RecyclerView view
 * type.
 */
package com.dratetia.libraries.clui.multitype;

import androidx.annotation.NonNull;

public interface TypePool {
    int indexOf(@NonNull Class<?> clazz);

    ItemProvider getProvider(int viewType);

    <T extends ItemProvider> T getProviderFor(@NonNull Class<?> clazz);

    void register(@NonNull Class<?> clazz, @NonNull ItemProvider provider);
}
