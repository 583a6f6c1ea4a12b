/*
 * Contract each push back end implements so PushClient can test availability, start it, read its
 * numeric ID and fetch its token, which may be null.
 */
package com.dratetia.support.push.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface PushPlatform {

    /**
     * 判断平台是否可用
     */
    boolean isAvailable(Context context);

    /**
     * 获取平台ID
     */
    int getPlatform();

    /**
     * 初始化
     */
    void init(@NonNull Context context);

    /**
     * 获取唯一标识
     */
    @Nullable String fetchToken(@NonNull Context context);

}
