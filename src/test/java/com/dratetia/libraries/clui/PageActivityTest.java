package com.dratetia.libraries.clui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dratetia.libraries.clui.page.BasePage;
import com.dratetia.libraries.clui.page.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    static final List<String> calls = new ArrayList<>();

    public static class RecordingPage extends BasePage {
        public RecordingPage(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.clui_empty_page_layout;
        }

        @Override
        public void initView() {
            calls.add("initView:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    @Test
    public void hostsThePageNamedInTheIntentAndForwardsItsLifecycle() {
        calls.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
                .putExtra("page", RecordingPage.class);
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class, intent).setup();
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("initView:PageActivity", "resume", "pause", "stop", "destroy"), calls);
    }
}
