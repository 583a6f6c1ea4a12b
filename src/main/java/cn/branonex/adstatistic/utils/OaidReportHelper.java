/*
 * Runs an OAID-dependent report callback at once. If the device OAID is still blank, it polls
 * every second for up to time seconds and runs the report again as soon as an OAID appears or when
 * time runs out. So each startReport call runs the report once or twice.
 */
package cn.branonex.adstatistic.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import cn.branonex.adstatistic.AdStatistic;
import com.dratetia.support.clutils.utils.SystemUtils;

import android.os.CountDownTimer;

public final class OaidReportHelper {
    public static final OaidReportHelper instance = new OaidReportHelper();
    /**
     * Static, so a later call that finds an OAID can cancel the timer an earlier call started.
     */
    private static CountDownTimer countDownTimer;

    private OaidReportHelper() {
    }

    public final void startReport(final Function0<Unit> report, int time) {
        report.invoke();
        String oaid = SystemUtils.getOaid(AdStatistic.INSTANCE.getApplication());
        // An OAID is already present, so no retry is needed and any pending poll from an earlier
        // call is cancelled.
        if (!StringsKt.isBlank(oaid)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            // OAID not available yet: poll each second and report again once it is, or when time runs out
            countDownTimer = new CountDownTimer(time * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String oaid = SystemUtils.getOaid(AdStatistic.INSTANCE.getApplication());
                    if (!StringsKt.isBlank(oaid)) {
                        report.invoke();
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Runs once more even with no OAID. onTick cancels the timer after it reports,
                    // so onFinish is not reached in that case.
                    report.invoke();
                    cancel();
                }

            };
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }
}
