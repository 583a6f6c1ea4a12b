package com.dratetia.libraries.clui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dratetia.libraries.clui.dialog.ListDialog;
import com.dratetia.libraries.clui.dialog.model.DialogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListDialogTest {

    private static DialogItem item(String text) {
        DialogItem item = new DialogItem();
        item.setText(text);
        return item;
    }

    @Test
    public void listShowsItemsAndReportsClickedPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListDialog dialog = new ListDialog(activity, "分享", 0, Arrays.asList(item("微信"), item("复制链接")));
        final List<Integer> clicked = new ArrayList<>();
        dialog.setOnItemClickListener(clicked::add);
        dialog.show();

        GridView grid = dialog.findViewById(R.id.dialog_btn_box);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, 800);
        assertEquals(1, grid.getNumColumns());
        assertEquals(2, grid.getChildCount());
        assertEquals("分享", ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());

        grid.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);

        dialog.findViewById(R.id.dialog_cance_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing());
    }
}
