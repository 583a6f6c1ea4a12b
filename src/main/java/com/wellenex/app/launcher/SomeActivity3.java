package com.wellenex.app.launcher;

/**
 * Host slot 4 of FragmentLauncher.
 */
public class SomeActivity3 extends SomeActivity {
}
