package com.dratetia.support.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.cocos2dx.javascript.LauncherActivity;
import org.cocos2dx.javascript.web.CommonBrowserActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CLPrivacyAgreementDialogTest {

    private static CLPrivacyAgreementDialog dialogOf(LauncherActivity activity) {
        ShadowLooper.idleMainLooper();
        return (CLPrivacyAgreementDialog) activity.getSupportFragmentManager().findFragmentByTag("privacy");
    }

    @Test
    public void confirmIsRememberedAndALinkOpensTheBrowserRoute() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        CLPrivacyAgreementDialog dialog = dialogOf(activity);
        TextView content = dialog.getView().findViewById(R.id.cl_textview_content);
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getExtras().toString().contains("privacy.html"));

        dialog.getView().findViewById(R.id.clp_button_confirm).performClick();
        assertFalse(activity.isFinishing());
        assertNull(dialogOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()));
    }

    @Test
    public void cancelLeavesTheApp() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        CLPrivacyAgreementDialog dialog = dialogOf(activity);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.clp_button_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
