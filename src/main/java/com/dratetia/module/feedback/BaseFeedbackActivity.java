/*
 * Gives feedback screens a shared setup. onCreate runs the preCreate hook, inflates the layout the
 * subclass names and wires the toolbar's back arrow to onBackPressed. If the registerReceiver hook
 * opts in, it also registers a local broadcast receiver that either finishes the screen or hands
 * the intent to doReceive. onDestroy cancels the loading dialog and unregisters that receiver, and
 * onPause hides the soft keyboard first.
 */
package com.dratetia.module.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;

/**
 * Base for feedback screens: sets the layout, toolbar back navigation and a local broadcast
 * receiver; the app's activity callback tracks their pause and resume.
 */
abstract class BaseFeedbackActivity extends NoStatusBarActivity {

    protected LocalBroadcastManager localBroadcastManager;
    protected TipsDialog loadingTips;
    protected ClToolbar toolbar;

    /**
     * Does nothing when no view has focus, because the keyboard is dismissed through the focused
     * view's window token.
     */
    protected void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reports whether the screen is finishing or, from API 17 where isDestroyed exists, already
     * destroyed; on older devices only isFinishing counts.
     */
    protected final boolean isActivityDead() {
        boolean isDestroyed = isFinishing();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = isFinishing() || isDestroyed();
        }

        return isDestroyed;
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass can act ahead of the framework's own creation
        // steps.
        preCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        int layoutResID = getLayoutId();
        // A layout id of 0 skips setContentView, which leaves no toolbar for the lookup below
        // unless the subclass set content itself.
        if (layoutResID != 0) {
            setContentView(layoutResID);
        }
        loadingTips = new TipsDialog(this);
        toolbar = findViewById(R.id.clfb_title_bar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The filter starts empty; a subclass adds its actions here and returns true, otherwise no
        // receiver is registered.
        if (registerReceiver(receiverFilter)) {
            localBroadcastManager.registerReceiver(receiver, receiverFilter);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMIUIStatusBarLightMode(getWindow(), true);
        }
    }

    /**
     * Built at construction, so it already exists when onCreate passes it to the registerReceiver
     * hook.
     */
    private IntentFilter receiverFilter = new IntentFilter();

    protected void preCreate(Bundle savedInstanceState) {
    }

    protected boolean registerReceiver(IntentFilter filter) {
        return false;
    }

    protected void doReceive(Intent intent) {
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The finish action only arrives if a subclass added it to the filter; every other
            // matched action goes to doReceive.
            if (TextUtils.equals(intent.getAction(), "receiver_finish_activity")) {
                BaseFeedbackActivity.this.finish();
            } else {
                doReceive(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors from cancelling the dialog are swallowed so the receiver below is still
        // unregistered.
        try {
            if (loadingTips != null) {
                loadingTips.cancel();
            }
        } catch (Exception e) {
            // do nothing
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        hideKeyBoard();
        super.onPause();
    }

    /**
     * Sends the title only to the toolbar and skips the framework's own title; with no toolbar the
     * call has no effect.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
}
