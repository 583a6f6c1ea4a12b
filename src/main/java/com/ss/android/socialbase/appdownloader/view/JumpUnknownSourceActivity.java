package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.ss.android.socialbase.appdownloader.InstallQueueManager;

/**
 * Sends the user to "install unknown apps" for this app, then asks the install queue again for
 * the task it was opened for.
 */
public class JumpUnknownSourceActivity extends Activity {
    public static final String EXTRA_ID = "extra_download_id";
    private static final int REQUEST_UNKNOWN_SOURCE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InstallQueueManager.getInstance().setPendingActivity(this);
        if (Build.VERSION.SDK_INT >= 26) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + getPackageName())), REQUEST_UNKNOWN_SOURCE);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int id = getIntent().getIntExtra(EXTRA_ID, 0);
        if (id != 0 && Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls()) {
            InstallQueueManager.getInstance().requestInstall(this, id, false);
        }
        finish();
    }
}
