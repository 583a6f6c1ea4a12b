package org.cocos2dx.javascript;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.interfaces.CourierServer;
import com.dratetia.support.location.LocationHelper;

import org.cocos2dx.javascript.web.CommonBrowserActivity;

/** The launcher screen: one entry for each part a user reaches from the start. */
public class LauncherActivity extends AppCompatActivity {

    /** The web page of the browser entry, on the app's own domain (system parameters are added). */
    static final String BROWSER_PAGE = "https://h5.portal-one.example/web/bridge.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.launcher_browser).setOnClickListener(v -> CommonBrowserActivity.enter(this, BROWSER_PAGE));
        // The feedback module's home page, through its Courier server (FeedbackRouter).
        findViewById(R.id.launcher_feedback).setOnClickListener(v -> {
            CourierServer feedback = Courier.getInstance().getImplementation("clfeedback");
            if (feedback != null) {
                feedback.handleScheme(this, Uri.parse("app://feedback/homepage"));
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationHelper.getInstance(this).startLocation();
        }
    }
}
