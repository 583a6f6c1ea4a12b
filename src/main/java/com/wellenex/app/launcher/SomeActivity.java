package com.wellenex.app.launcher;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.wellenex.app.R;

import app.launcher.FragmentLauncher;

/**
 * A host activity of FragmentLauncher: shows the fragment named in its intent and frees its slot
 * when it goes. SomeActivity1..3 are the other three slots.
 */
public class SomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.some_activity);
        FragmentLauncher.INSTANCE.initActivity(getWindow(), getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        FragmentLauncher.INSTANCE.resetState(this, getClass());
        super.onDestroy();
    }
}
