package com.wellenex.skin.action2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.launcher.FragmentLauncher;

/**
 * A screen the skin engine can show, named by its key in the scene config. show opens it in one
 * of the launcher's host activities (one per tag) and records when it was triggered.
 */
public abstract class Scene {

    public static final Lookup lookup = new Lookup();

    private final String key;

    Scene(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public final void show(Context context, String tag) {
        Bundle arguments = new Bundle();
        arguments.putString(SceneFragment.ARG_SCENE, key);
        arguments.putString(SceneFragment.ARG_TAG, tag);
        SceneStore.INSTANCE.setLatestTriggeredTime(this, System.currentTimeMillis());
        context.startActivity(FragmentLauncher.INSTANCE.createIntent(context, SceneFragment.class, arguments, tag)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Finds a scene by its key; null for a key no scene has. */
    public static final class Lookup {
        private Lookup() {
        }

        public Scene find(String key) {
            Scene[] scenes = {LockScreenNormalScene.INSTANCE, ScreenLockScene.INSTANCE, LaunchAppScene.INSTANCE,
                    AdScene.INSTANCE, LockCloseScene1.INSTANCE, LockCloseScene2.INSTANCE, LockCloseScene3.INSTANCE,
                    TkTopScene.INSTANCE, TkBottomScene.INSTANCE, TkInterstitialScene.INSTANCE, ApInstallScene.INSTANCE};
            for (Scene scene : scenes) {
                if (scene.key.equals(key)) {
                    return scene;
                }
            }
            return null;
        }
    }

    public static final class LockScreenNormalScene extends Scene {
        public static final LockScreenNormalScene INSTANCE = new LockScreenNormalScene();

        private LockScreenNormalScene() {
            super("lock_normal");
        }
    }

    public static final class ScreenLockScene extends Scene {
        public static final ScreenLockScene INSTANCE = new ScreenLockScene();

        private ScreenLockScene() {
            super("screen_lock");
        }
    }

    public static final class LaunchAppScene extends Scene {
        public static final LaunchAppScene INSTANCE = new LaunchAppScene();

        private LaunchAppScene() {
            super("launch_app");
        }
    }

    public static final class AdScene extends Scene {
        public static final AdScene INSTANCE = new AdScene();

        private AdScene() {
            super("ad");
        }
    }

    public static final class LockCloseScene1 extends Scene {
        public static final LockCloseScene1 INSTANCE = new LockCloseScene1();

        private LockCloseScene1() {
            super("lock_close_1");
        }
    }

    public static final class LockCloseScene2 extends Scene {
        public static final LockCloseScene2 INSTANCE = new LockCloseScene2();

        private LockCloseScene2() {
            super("lock_close_2");
        }
    }

    public static final class LockCloseScene3 extends Scene {
        public static final LockCloseScene3 INSTANCE = new LockCloseScene3();

        private LockCloseScene3() {
            super("lock_close_3");
        }
    }

    public static final class TkTopScene extends Scene {
        public static final TkTopScene INSTANCE = new TkTopScene();

        private TkTopScene() {
            super("tk_top");
        }
    }

    public static final class TkBottomScene extends Scene {
        public static final TkBottomScene INSTANCE = new TkBottomScene();

        private TkBottomScene() {
            super("tk_bottom");
        }
    }

    public static final class TkInterstitialScene extends Scene {
        public static final TkInterstitialScene INSTANCE = new TkInterstitialScene();

        private TkInterstitialScene() {
            super("tk_interstitial");
        }
    }

    public static final class ApInstallScene extends Scene {
        public static final ApInstallScene INSTANCE = new ApInstallScene();

        private ApInstallScene() {
            super("ap_install");
        }
    }
}
