package com.dratetia.support.push.implementation.base;

import androidx.annotation.RestrictTo;

import cn.jpush.android.service.JCommonService;

/**
 * The app's JPush common service, which JPush requires each app to declare.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class JiGuangService extends JCommonService {
}
