package org.cocos2dx.javascript.web;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

import org.cocos2dx.javascript.R;

/**
 * A screen with the title bar (R.id.toolbar in its layout): the subclass gives its layout and
 * fills the screen in init().
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ClToolbar toolbar;

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        init();
    }

    public ClToolbar getToolbar() {
        return toolbar;
    }
}
