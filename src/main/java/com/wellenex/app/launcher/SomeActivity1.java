package com.wellenex.app.launcher;

/**
 * Host slot 2 of FragmentLauncher.
 */
public class SomeActivity1 extends SomeActivity {
}
