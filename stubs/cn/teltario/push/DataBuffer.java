// Stand-in for HMS Core's AIDL DataBuffer (com.huawei.hms.core.aidl.DataBuffer, vendor SDK, no
// public registry): a URI and a bundle written to a parcel.
package cn.teltario.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DataBuffer implements Parcelable {

    public String uri;
    public Bundle header = new Bundle();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeBundle(header);
    }
}
