/*
 * Provides the OAID, trying a global system setting first and then the vendor identifier service
 * through HuaweiOaidFetcher. startLoad may report a result from the setting, then starts the
 * fetcher with this object as its IdProvider. The fetcher calls back onIdReady or onFail, which
 * update oaid and supported and report through the OaidCallback given to the constructor. release
 * unbinds the fetcher's connection.
 */
package com.velbeno.kuaishou.addfp.huawei;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.Settings;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.id.oaid.DeviceProbe;
import com.velbeno.kuaishou.addfp.id.oaid.IdProvider;
import com.velbeno.kuaishou.addfp.android.device.DebugLog;
import deviceid.client.core.api.result.callback.OaidCallback;

public final class PpsOaidProvider implements DeviceProbe, IdProvider {
    private String oaid = "";
    private boolean supported = false;
    private Context context;
    private OaidCallback callback;
    private HuaweiOaidFetcher fetcher;

    public PpsOaidProvider(Context context, OaidCallback callback) {
        this.context = context;
        this.callback = callback;
        fetcher = new HuaweiOaidFetcher(context);
    }

    @Override
    public final void startLoad(OaidCallback cb) {
        // The settings lookup runs only on API 24 and above; older releases go straight to the
        // service path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String paid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
                Settings.Global.getString(context.getContentResolver(), "pps_track_limit");
                if (!TextUtils.isEmpty(paid)) {
                    this.oaid = paid;
                    this.supported = true;
                    if (this.callback != null) {
                        this.callback.onResult(true, this);
                    }
                }
            } catch (Throwable e) {
            }
        }

        // Runs whatever the setting gave, so a caller can receive one report from the setting and
        // a second from the service.
        fetcher.start(this);
    }

    @Override
    public final void onIdReady(IInterface idProvider) {
        try {
            OpenDeviceIdentifier identifier = (OpenDeviceIdentifier) idProvider;
            String tmp = identifier.getOaid();
            // Skip the callback when the service returns the same non-empty OAID already reported
            // from settings, or an empty one after settings supplied a value, avoiding a duplicate
            // or contradicting result.
            if (TextUtils.isEmpty(tmp) ? !TextUtils.isEmpty(oaid) : tmp.equals(oaid)) {
                return;
            }
            // Example: the setting gave "a" and the service returns "b"; the check above fails,
            // oaid becomes "b", and a second success report follows.
            oaid = tmp;
            if (!TextUtils.isEmpty(oaid)) {
                this.supported = true;
                if (this.callback != null)
                    this.callback.onResult(true, this);
            } else {
                // Reached only when neither source gave a value, because an empty service value
                // after a non-empty setting has already returned above.
                if (this.callback != null)
                    this.callback.onResult(false, null);
            }
        } catch (Throwable e) {
            DebugLog.logError(e);
        }
    }

    @Override
    public final boolean isLimited() {
        return false;
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

    @Override
    public final String getOaid() {
        return this.oaid;
    }

    @Override
    public final boolean isSupported() {
        return this.supported;
    }

    @Override
    public final void release() {
        if (this.fetcher != null) {
            fetcher.unbind();
        }
    }

    @Override
    public final void onFail() {
        // Passes this provider, not null as onIdReady does for an empty value; a success already
        // reported from the setting is not withdrawn.
        if (this.callback != null) {
            this.callback.onResult(false, this);
        }
    }
}
