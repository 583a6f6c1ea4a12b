package org.cocos2dx.javascript;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        assertSame(RuntimeEnvironment.getApplication(), CustomApplication.getAppContext());
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertSame(Lifecycle.State.RESUMED, controller.get().getLifecycle().getCurrentState());
    }
}
