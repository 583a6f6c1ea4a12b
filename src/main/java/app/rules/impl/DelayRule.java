package app.rules.impl;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * 【延迟规则】 ("gfgt"): the chain is reached only once the given time has passed since the app
 * was first installed.
 */
public final class DelayRule extends BaseRule {

    private final Application application;
    private final long delayMillis;

    public DelayRule(Application application, long delayMillis) {
        this.application = application;
        this.delayMillis = delayMillis;
    }

    @Override
    public String getName() {
        return "gfgt";
    }

    @Override
    public boolean apply(Chain chain) {
        long installTime;
        try {
            installTime = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return System.currentTimeMillis() - installTime >= delayMillis && chain.proceed();
    }
}
