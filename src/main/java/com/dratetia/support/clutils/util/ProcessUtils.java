/*
 * Finds the name of the current process and tells whether it is the app's main process.
 * getProcessName caches the first result of getProcessNameInternal in a static field.
 * getProcessNameInternal first looks for this pid among ActivityManager's running processes and,
 * if no match is found, reads the process command line from /proc. isMainProcess compares that
 * name with the process name declared in ApplicationInfo, falling back to the package name.
 */
package com.dratetia.support.clutils.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.support.clutils.utils.LogUtils;

import java.io.FileInputStream;
import java.util.List;

public final class ProcessUtils {

    /**
     * Once set to a non-null value, including an empty string, this value is returned without
     * another lookup.
     */
    private static String cachedProcessName;

    public static String getProcessName(Context context) {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        cachedProcessName = getProcessNameInternal(context);
        return cachedProcessName;
    }

    @NonNull
    private static String getProcessNameInternal(Context context) {
        int pid = android.os.Process.myPid();
        // With no context or a non-positive pid the result is an empty string, and getProcessName
        // caches that empty value.
        if (context == null || pid <= 0) {
            return "";
        }
        // 通过 ActivityManager 拿到 processInfo
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;
                try {
                    // The loop is inside a try, so an exception while walking the list still falls
                    // through to the /proc fallback.
                    for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
                        if (appProcess.pid == pid) {
                            runningAppProcessInfo = appProcess;
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error("getProcessNameInternal exception:" + e.getMessage());
                }
                // 从 processInfo中拿 processName
                if (runningAppProcessInfo != null) {
                    return runningAppProcessInfo.processName;
                }
            }
        }

        // ActivityManager 失败，则读 proc 文件
        byte[] bytes = new byte[128];
        FileInputStream fileInputStream = null;
        String processName = "";
        try {
            fileInputStream = new FileInputStream("/proc/" + pid + "/cmdline");
            int byteRead = fileInputStream.read(bytes);
            if (byteRead > 0) {
                // The name ends at the first zero or negative byte, which drops the NUL terminator
                // and any arguments after it, so "app:push\0" gives "app:push".
                for (int i = 0; i < byteRead; i++) {
                    if (bytes[i] > 128 || bytes[i] <= 0) {
                        byteRead = i;
                        break;
                    }
                }
                processName = new String(bytes, 0, byteRead);
            }
        } catch (Exception e) {
            LogUtils.error("getProcessNameInternal exception:" + e.getMessage());
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception ignore) {
            }
        }
        return processName;
    }

    /**
     * Context must not be null because it is dereferenced directly. The result is true only when
     * the current name equals the declared main process name exactly, so a process named
     * "pkg:remote" gives false.
     */
    public static boolean isMainProcess(Context context) {
        String pkgName = null;
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null) {
            pkgName = appInfo.processName;
        }
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = context.getPackageName();
        }
        String processName = getProcessName(context);
        if (processName == null || processName.length() == 0) {
            processName = "";
        }
        return pkgName.equals(processName);
    }
}
