package com.velbeno.kuaishou.addfp.id.oaid.aidl;

import android.os.Binder;

import com.velbeno.kuaishou.addfp.huawei.OpenDeviceIdentifier;

public abstract class OpenDeviceIdentifierStub extends Binder implements OpenDeviceIdentifier {
}
