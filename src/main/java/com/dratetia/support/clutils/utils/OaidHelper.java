/*
 * Obtains the device's advertising id from a vendor helper chosen by manufacturer. It keeps the
 * latest value in a volatile field and persists it, with a support flag, through OaidStorage.
 * getOaid is the entry point: it triggers requestOaid once per instance, then returns the field if
 * isInvalidOaid accepts it and otherwise falls back to the stored value. Six vendor paths query
 * their helper on AsyncTask's thread pool and four query on the calling thread, so the first call
 * on those six paths returns the stored value before the task can finish. Despite its name,
 * isInvalidOaid returns true for an acceptable id.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.support.clutils.oaid.asus.OaidAsusIdHelper;
import com.dratetia.support.clutils.oaid.lenovo.OaidZukIdHelper;
import com.dratetia.support.clutils.oaid.oppo.OppoHelper;
import com.dratetia.support.clutils.oaid.samsung.OaidSupIdHelper;
import com.dratetia.support.clutils.oaid.zte.OaidZteIdHelper;
import com.dratetia.support.clutils.vendor.huawei.OaidHmsGetter;
import com.dratetia.support.clutils.vendor.meizu.OaidFlymeIdHelper;
import com.dratetia.support.clutils.vendor.nubia.OaidNubiaIDHelper;
import com.dratetia.support.clutils.vendor.vivo.VivoHelper;
import com.dratetia.support.clutils.vendor.xiaomi.OaidMsaIdHelper;

import java.util.concurrent.atomic.AtomicBoolean;

final class OaidHelper {

    /**
     * Flipped to true by the first requestOaid call, so the vendor lookup runs at most once per
     * instance, even across threads.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Holds the latest vendor result. The asynchronous requests write it from
     * pool threads.
     */
    private volatile String oaid = null;

    /**
     * Secondary ids come from the Xiaomi and OPPO paths only. They are stored only when non-empty,
     * and the OPPO path writes these fields from a pool thread.
     */
    private String vaid = null;
    private String amid = null;


    /**
     *
     * @param context app context
     */
    private void requestOaid(Context context) {
        // getAndSet checks and marks in one atomic step. Only the first caller proceeds; later or
        // concurrent callers return without querying, even if the first lookup has not finished.
        if (started.getAndSet(true)) {
            return;
        }
        // Once OaidStorage reports a saved support state, no vendor is queried again. With the
        // field still null in a fresh instance, getOaid then returns the stored id.
        if (OaidStorage.hasSupportState(context)) {
            return;
        }

        // Names are compared ignoring case and the first match wins. HUAWEI and HONOR share the
        // HMS path, and any other maker gets an unsupported state stored.
        if (DeviceUtils.isManufacturer("HUAWEI") || DeviceUtils.isManufacturer("HONOR")) {
            requestHuawei(context);
        } else if (DeviceUtils.isManufacturer("Xiaomi")) {
            requestXiaomi(context);
        } else if (DeviceUtils.isManufacturer("OPPO")) {
            requestOppo(context);
        } else if (DeviceUtils.isManufacturer("VIVO")) {
            requestVivo(context);
        } else if (DeviceUtils.isManufacturer("Meizu")) {
            requestMeizu(context);
        } else if (DeviceUtils.isManufacturer("samsung")) {
            requestSamsung(context);
        } else if (DeviceUtils.isManufacturer("asus")) {
            requestAsus(context);
        } else if (DeviceUtils.isManufacturer("Lenovo")) {
            requestLenovo(context);
        } else if (DeviceUtils.isManufacturer("nubia")) {
            requestNubia(context);
        } else if (DeviceUtils.isManufacturer("ZTE")) {
            requestZte(context);
        } else {
            // 没有查到 oaid 支持信息
            OaidStorage.saveSupportState(context, false);
        }
    }

    @NonNull
    String getOaid(@NonNull Context context) {
        // The application context is passed down, so helpers and pooled tasks capture it rather
        // than the caller's context.
        requestOaid(context.getApplicationContext());
        // An id the check refused is not returned; the vendor paths set the field before checking.
        String current = oaid;
        // Before any pooled task finishes, the field is null, the check returns false, and the
        // stored value is returned instead.
        if (isInvalidOaid(current)) {
            return current;
        } else {
            // The stored value is read on each call until a valid id is held in the field.
            return OaidStorage.getOaid(context);
        }
    }

    /**
     * 判断是否是为空或者没有获取到的 oaid
     *
     * @param oaid oaid
     * @return true:有效 false:为空或无效
     */
    private boolean isInvalidOaid(@Nullable String oaid) {
        // This starts as true and never changes, so reaching the end of the method means the id is
        // accepted.
        boolean invalid = true;
        // test negative
        if (TextUtils.isEmpty(oaid)) {
            // Null and empty ids are rejected here.
            return false;
        }
        // Zeros are counted anywhere in the string, not only in a run. Integer division sets the
        // limit: length 5 gives a half of 2, so a third zero rejects the id, while length 4 with
        // two zeros passes.
        int half = oaid.length() / 2;
        int zeroCount = 0;
        char model = '0';
        for (int mark = 0; mark < oaid.length(); mark++) {
            if (model == oaid.charAt(mark)) {
                // 字符“0”数目超过一半, 判定非法
                zeroCount++;
                // Returns as soon as the limit is crossed, so an id made only of zeros is rejected
                // after just over half its characters.
                if (zeroCount > half) {
                    return false;
                }
            }
        }
        return invalid;
    }

    private void requestHuawei(@NonNull final Context context) {
        // HMS is queried only when the helper reports support; otherwise the unsupported state is
        // stored at once on the calling thread.
        final OaidHmsGetter helper = new OaidHmsGetter(context.getApplicationContext());
        if (helper.isSupported()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on a pool thread. Unlike the other vendor paths, this one assigns
                        // the field only after the id passes the check. Any exception, including
                        // from a null info, is stored as unsupported.
                        OaidHmsGetter.OaidInfo info = helper.getOaidInfo();
                        final boolean invalidOaid = isInvalidOaid(info.getOaid());
                        if (invalidOaid) {
                            oaid = info.getOaid();
                            OaidStorage.saveSupportState(context, true);
                            OaidStorage.saveOaid(context, oaid);
                        } else {
                            OaidStorage.saveSupportState(context, false);
                        }
                    } catch (Exception ignored) {
                        OaidStorage.saveSupportState(context, false);
                    }
                }
            });
        } else {
            OaidStorage.saveSupportState(context, false);
        }

    }

    private void requestXiaomi(@NonNull final Context context) {
        OaidMsaIdHelper helper = new OaidMsaIdHelper(context.getApplicationContext());
        // Xiaomi is queried on the caller's thread, with no support check and no catch, so a
        // helper exception reaches getOaid's caller.
        OaidMsaIdHelper.IdInfo info = helper.getIds();

        oaid = info.getOaid();
        boolean invalidOaid = isInvalidOaid(oaid);
        if (invalidOaid) {
            OaidStorage.saveOaid(context, oaid);
            OaidStorage.saveSupportState(context, true);
        } else {
            OaidStorage.saveSupportState(context, false);
        }
        // vaid and amid are read whatever the oaid outcome was, and each is saved only if
        // non-empty.
        vaid = info.getVaid();
        if (!TextUtils.isEmpty(vaid)) {
            OaidStorage.saveVaid(context, vaid);
        }

        amid = info.getAmid();
        if (!TextUtils.isEmpty(amid)) {
            OaidStorage.saveAmid(context, amid);
        }
    }

    private void requestOppo(@NonNull final Context context) {
        final OppoHelper helper = new OppoHelper(context.getApplicationContext());
        // OPPO queries on a pool thread after the helper reports support, and that same thread
        // also writes vaid and amid.
        if (helper.isSupported()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception anywhere in this block, even after the oaid was saved as
                        // supported, overwrites the support state with false.
                        OppoHelper.IdInfo info = helper.getIds();
                        oaid = info.getOaid();
                        boolean invalidOaid = isInvalidOaid(oaid);
                        if (invalidOaid) {
                            OaidStorage.saveOaid(context, oaid);
                            OaidStorage.saveSupportState(context, true);
                        } else {
                            OaidStorage.saveSupportState(context, false);
                        }

                        vaid = info.getVaid();
                        if (!TextUtils.isEmpty(vaid)) {
                            OaidStorage.saveVaid(context, vaid);
                        }

                        amid = info.getAmid();
                        if (!TextUtils.isEmpty(amid)) {
                            OaidStorage.saveAmid(context, amid);
                        }
                    } catch (Exception ignored) {
                        OaidStorage.saveSupportState(context, false);
                    }
                }
            });
        } else {
            OaidStorage.saveSupportState(context, false);
        }

    }

    private void requestVivo(@NonNull final Context context) {
        final VivoHelper helper = new VivoHelper(context.getApplicationContext());
        // Vivo and Meizu query synchronously after a support check and store an unsupported state
        // when the helper declines.
        if (helper.isSupported()) {
            oaid = helper.getOaid();
            if (isInvalidOaid(oaid)) {
                OaidStorage.saveOaid(context, oaid);
                OaidStorage.saveSupportState(context, true);
            } else {
                OaidStorage.saveSupportState(context, false);
            }
        } else {
            OaidStorage.saveSupportState(context, false);
        }
    }

    private void requestMeizu(Context context) {
        OaidFlymeIdHelper helper = new OaidFlymeIdHelper(context.getApplicationContext());
        if (helper.isSupported()) {
            oaid = helper.getOaid();
            if (isInvalidOaid(oaid)) {
                OaidStorage.saveOaid(context, oaid);
                OaidStorage.saveSupportState(context, true);
            } else {
                OaidStorage.saveSupportState(context, false);
            }
        } else {
            OaidStorage.saveSupportState(context, false);
        }
    }

    private void requestSamsung(Context context) {
        final OaidSupIdHelper helper = new OaidSupIdHelper(context.getApplicationContext());
        if (helper.isSupported()) {
            // Samsung, Asus, Lenovo and ZTE share one pattern: the support check runs on the
            // caller's thread, the lookup runs on AsyncTask's pool, and any exception is stored as
            // unsupported.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        oaid = helper.getOaid();
                        if (isInvalidOaid(oaid)) {
                            OaidStorage.saveOaid(context, oaid);
                            OaidStorage.saveSupportState(context, true);
                        } else {
                            OaidStorage.saveSupportState(context, false);
                        }
                    } catch (Exception ignored) {
                        OaidStorage.saveSupportState(context, false);
                    }
                }
            });
        } else {
            OaidStorage.saveSupportState(context, false);
        }
    }

    private void requestAsus(Context context) {
        final OaidAsusIdHelper helper = new OaidAsusIdHelper(context.getApplicationContext());
        if (helper.isSupported()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        oaid = helper.getOaid();
                        if (isInvalidOaid(oaid)) {
                            OaidStorage.saveOaid(context, oaid);
                            OaidStorage.saveSupportState(context, true);
                        } else {
                            OaidStorage.saveSupportState(context, false);
                        }
                    } catch (Exception ignored) {
                        OaidStorage.saveSupportState(context, false);
                    }
                }
            });
        } else {
            OaidStorage.saveSupportState(context, false);
        }
    }

    private void requestLenovo(Context context) {
        final OaidZukIdHelper helper = new OaidZukIdHelper(context.getApplicationContext());
        if (helper.isSupported()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        oaid = helper.getOaid();
                        if (isInvalidOaid(oaid)) {
                            OaidStorage.saveOaid(context, oaid);
                            OaidStorage.saveSupportState(context, true);
                        } else {
                            OaidStorage.saveSupportState(context, false);
                        }
                    } catch (Exception ignored) {
                        OaidStorage.saveSupportState(context, false);
                    }
                }
            });
        } else {
            OaidStorage.saveSupportState(context, false);
        }
    }

    private void requestNubia(Context context) {
        // Nubia has no support check, so the helper is always queried on the calling thread.
        OaidNubiaIDHelper helper = new OaidNubiaIDHelper(context.getApplicationContext());
        oaid = helper.getOaid();
        if (isInvalidOaid(oaid)) {
            OaidStorage.saveOaid(context, oaid);
            OaidStorage.saveSupportState(context, true);
        } else {
            OaidStorage.saveSupportState(context, false);
        }
    }

    private void requestZte(Context context) {
        // Unlike the others, this helper receives the context exactly as passed. When reached
        // through getOaid, that context is already the application context.
        final OaidZteIdHelper helper = new OaidZteIdHelper(context);
        if (helper.isSupported()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        oaid = helper.getOaid();
                        if (isInvalidOaid(oaid)) {
                            OaidStorage.saveOaid(context, oaid);
                            OaidStorage.saveSupportState(context, true);
                        } else {
                            OaidStorage.saveSupportState(context, false);
                        }
                    } catch (Exception ignored) {
                        OaidStorage.saveSupportState(context, false);
                    }
                }
            });

        } else {
            OaidStorage.saveSupportState(context, false);
        }
    }
}
