package app.download.sdk.settings.store.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsProviderTest {

    @Test
    public void taskValuesOverrideDefaultsUntilRemoved() throws Exception {
        assertEquals(3, SettingsProvider.getInstance().getInt("install_queue_size", 3));
        assertEquals(0, SettingsProvider.getTaskSettings(42).getInt("enable_notification_ui"));
        assertFalse(SettingsProvider.getGlobal().getBoolean("service_alive", false));

        SettingsProvider.setTaskSettings(42, new JSONObject()
                .put("enable_notification_ui", 2).put("fix_start_with_file_exist_update_error", 1));
        assertEquals(2, SettingsProvider.getTaskSettings(42).getInt("enable_notification_ui"));
        assertTrue(SettingsProvider.obtain(42).getBoolean("fix_start_with_file_exist_update_error"));
        assertEquals(20000L, SettingsProvider.forDownload(42).getLong("install_queue_timeout", 20000));

        SettingsProvider.removeSettings(42);
        assertSame(SettingsProvider.getInstance(), SettingsProvider.getSettings(42));
        assertEquals(0, SettingsProvider.getTaskSettings(42).getInt("enable_notification_ui"));
    }
}
