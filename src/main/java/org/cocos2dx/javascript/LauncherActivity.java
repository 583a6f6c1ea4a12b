package org.cocos2dx.javascript;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher screen: one entry for each part a user reaches from the start. */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
    }
}
