package com.wellenex.app.launcher;

/**
 * Host slot 3 of FragmentLauncher.
 */
public class SomeActivity2 extends SomeActivity {
}
