package com.dratetia.libraries.clui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clui.tips.dialog.TipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {

    @Test
    public void loadingThenFailureDismissesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipsDialog dialog = new TipsDialog(activity);

        dialog.showLoading("加载中");
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        TextView loadingTips = dialog.findViewById(R.id.clui_loading_tips_tv);
        assertEquals(View.VISIBLE, loadingTips.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.clui_normal_layout).getVisibility());

        dialog.showFailure("提交失败");
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, loadingTips.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.clui_normal_layout).getVisibility());
        assertEquals("提交失败", ((TextView) dialog.findViewById(R.id.clui_tips_img_text)).getText().toString());

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());

        // A loading shown within that second is not closed by the failure's pending dismiss.
        dialog.showFailure("提交失败");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        dialog.showLoading("提交中");
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());
    }
}
