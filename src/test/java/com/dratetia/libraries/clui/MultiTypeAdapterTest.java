package com.dratetia.libraries.clui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.TypeNotRegisteredException;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.clutils.utils.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    /** Binds the item's toString with a prefix naming the provider. */
    static class TextProvider<C> extends ItemProvider<C, BaseHolder> {
        private final String prefix;

        TextProvider(String prefix) {
            this.prefix = prefix;
        }

        @NonNull
        @Override
        protected BaseHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new BaseHolder(new TextView(parent.getContext()));
        }

        @Override
        protected void bind(@NonNull BaseHolder holder, @NonNull C item) {
            ((TextView) holder.itemView).setText(prefix + item);
        }
    }

    static class ListAdapter extends MultiTypeAdapter {
        final List<Object> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @After
    public void tearDown() {
        LogUtils.setDebug(false);
    }

    private static String bindAt(ListAdapter adapter, ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void bindsTwoTypesThroughTheirProvidersAndRejectsAnUnknownOne() {
        ListAdapter adapter = new ListAdapter();
        adapter.register(String.class, new TextProvider<String>("text:"));
        adapter.register(Integer.class, new TextProvider<Integer>("number:"));
        adapter.items.addAll(Arrays.asList("a", 7, 3.5));
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals("text:a", bindAt(adapter, parent, 0));
        assertEquals("number:7", bindAt(adapter, parent, 1));

        LogUtils.setDebug(true);
        assertThrows(TypeNotRegisteredException.class, () -> adapter.getItemViewType(2));
    }
}
