package com.wellenex.skin.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellenex.skin.action2.ActionType;
import com.wellenex.skin.action2.Scene;
import com.wellenex.skin.action2.SceneStore;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The action rules and the scene draw of the skin engine, fed as the config server sends them. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    /** Lets the reload and fetch that the app's start queued finish first. */
    @Before
    public void drainBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundRunner.INSTANCE.post(() -> {
            done.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void ruleChainRefusesInsideIntervalAndPastDailyCount() throws Exception {
        JsonObject config = JsonParser.parseString("{\"gb\":{\"gcls\":\"0\",\"rt\":\"100\"},"
                + "\"lock_screen\":{\"gt\":\"600\",\"ct\":\"5\"},"
                + "\"qp_out_close\":{\"gt\":\"0\",\"ct\":\"2\"}}").getAsJsonObject();
        ActionManager.INSTANCE.saveToCache(config);

        assertTrue(ActionManager.INSTANCE.canShow(ActionType.LockScreenType.instance));
        assertFalse(ActionManager.INSTANCE.canShow(ActionType.LockScreenType.instance));

        assertTrue(ActionManager.INSTANCE.canShow(ActionType.QpOutCloseType.instance));
        assertTrue(ActionManager.INSTANCE.canShow(ActionType.QpOutCloseType.instance));
        assertFalse(ActionManager.INSTANCE.canShow(ActionType.QpOutCloseType.instance));

        // Rules built again from the same config keep their counts and times.
        ActionManager.INSTANCE.saveToCache(config);
        assertFalse(ActionManager.INSTANCE.canShow(ActionType.QpOutCloseType.instance));
        assertFalse(ActionManager.INSTANCE.canShow(ActionType.LockScreenType.instance));
    }

    @Test
    public void dailyCountOfZeroNeverPasses() throws Exception {
        ActionManager.INSTANCE.saveToCache(JsonParser.parseString("{\"gb\":{\"gcls\":\"0\",\"rt\":\"100\"},"
                + "\"qp_out_close\":{\"ct\":\"0\"}}").getAsJsonObject());
        assertFalse(ActionManager.INSTANCE.canShow(ActionType.QpOutCloseType.instance));
    }

    @Test
    public void pickItemDrawsByWeightAndSkipsSceneInsideItsInterval() throws Exception {
        SceneManager.INSTANCE.saveScene(JsonParser.parseString(
                "{\"lock_normal\":{\"rt\":60,\"gt\":0},\"screen_lock\":{\"rt\":40,\"gt\":600}}").getAsJsonObject());
        int normal = 0;
        for (int i = 0; i < 2000; i++) {
            Scene scene = SceneManager.INSTANCE.pickItem("group_lc", null);
            if (scene == Scene.LockScreenNormalScene.INSTANCE) {
                normal++;
            } else {
                assertEquals(Scene.ScreenLockScene.INSTANCE, scene);
            }
        }
        assertTrue("lock_normal drawn " + normal + " of 2000", normal > 1100 && normal < 1300);

        SceneStore.INSTANCE.setLatestTriggeredTime(Scene.ScreenLockScene.INSTANCE, System.currentTimeMillis());
        for (int i = 0; i < 200; i++) {
            Scene scene = SceneManager.INSTANCE.pickItem("group_lc", null);
            assertTrue(scene == null || scene == Scene.LockScreenNormalScene.INSTANCE);
        }
    }
}
