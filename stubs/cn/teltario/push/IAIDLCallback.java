// Stand-in for HMS Core's AIDL callback interface (com.huawei.hms.core.aidl.IAIDLCallback, vendor
// SDK, no public registry).
package cn.teltario.push;

import android.os.IInterface;

public interface IAIDLCallback extends IInterface {
}
