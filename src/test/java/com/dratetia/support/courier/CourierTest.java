package com.dratetia.support.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.module.feedback.FeedbackConfig;
import com.dratetia.module.feedback.FillFeedbackActivity;

import org.cocos2dx.javascript.LauncherActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Courier router as CustomApplication sets it up. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {

    @Test
    public void fillFeedbackRouteStartsTheForm() {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Bundle parameters = new Bundle();
        parameters.putString("issueid", "3");
        assertTrue(Courier.getInstance().startActivity(activity, new CourierRouteRequest.Builder()
                .category("clfeedback").action("fillFeedback").parameters(parameters).build()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FillFeedbackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("issueid"));
        // onApplication ran at start: the app's name maps to its appType.
        assertEquals(18, FeedbackConfig.appType);
    }

    @Test
    public void unknownRouteStartsNothing() {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertFalse(Courier.getInstance().startActivity(activity, new CourierRouteRequest.Builder()
                .category("clfeedback").action("nothing").build()));
    }
}
