package com.dratetia.libraries.clui.multitype.list.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.item.EmptyItem;

/**
 * <p>
 * 描述：空Provider
 * </p>
 */
public class EmptyProvider extends ItemProvider<EmptyItem, EmptyProvider.EmptyHolder> {

    /**
     * Nothing to bind; the row only exists as an invisible placeholder.
     */
    @Override
    protected void bind(@NonNull EmptyHolder holder, @NonNull EmptyItem item) {

    }

    @Override
    protected @NonNull EmptyHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent) {
        View view = new View(parent.getContext());
        // A zero-by-zero size keeps the placeholder row from taking any space in the list.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
        view.setLayoutParams(params);
        return new EmptyHolder(view);
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
