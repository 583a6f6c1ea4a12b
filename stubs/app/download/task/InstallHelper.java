package app.download.task;

import adsdk.download.core.event.model.DownloadModelHolder;

import com.ss.android.downloadlib.guide.install.InstallGuideListener;

/**
 * Stand-in for the ad SDK's install-guide settings and dialog: no guide is on and no install is
 * delegated, so the install chain goes straight on.
 */
class InstallHelper {

    static class DelegateCheck {
        static boolean shouldDelegate(DownloadModelHolder model) {
            return false;
        }
    }

    static class GuideSettings {
        static boolean isSdkGuideEnabled(DownloadModelHolder model) {
            return false;
        }

        static boolean isInstallGuideEnabled(DownloadModelHolder model) {
            return false;
        }
    }

    static class GuideDialog {
        static void show(DownloadModelHolder model, InstallGuideListener listener) {
            listener.onGuideAction();
        }
    }
}
