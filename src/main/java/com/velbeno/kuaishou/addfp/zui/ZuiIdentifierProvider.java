/*
 * Supplies the OAID and related IDs from the vendor device ID service. startLoad creates a
 * ZuiDeviceIdManager with this object as its IdProvider and calls bind, which blocks until the
 * manager calls back onIdReady or onFail. onIdReady reads every ID through the manager, reports
 * once through the OaidCallback given to the constructor, and then unbinds. The IDs are therefore
 * kept in fields, not read live.
 */
package com.velbeno.kuaishou.addfp.zui;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.id.oaid.DeviceProbe;
import com.velbeno.kuaishou.addfp.id.oaid.IdProvider;
import com.velbeno.kuaishou.addfp.android.device.DebugLog;
import deviceid.client.core.api.result.callback.OaidCallback;

public final class ZuiIdentifierProvider implements DeviceProbe, IdProvider {
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";
    private String vaidForPackage = "";
    private boolean supported = false;
    private OaidCallback callback;
    private Context context;
    private ZuiDeviceIdManager manager;

    public ZuiIdentifierProvider(Context context, OaidCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void startLoad(OaidCallback callback) {
        // The manager reports through onIdReady or onFail before bind returns.
        this.manager = new ZuiDeviceIdManager(context, this);
        this.manager.bind();
    }

    @Override
    public final void onIdReady(IInterface idProvider) {
        try {
            // isSupported asks the manager for isTrackingLimited, so supported takes that remote
            // value here.
            this.supported = this.isSupported();
            if (this.supported) {
                this.oaid = this.manager.getOaid();
                // A null from the manager becomes an empty string, so these fields always hold
                // non-null strings.
                if (TextUtils.isEmpty(this.oaid)) {
                    this.oaid = "";
                }

                this.vaidForPackage = this.manager.getVaidForPackage();
                if (TextUtils.isEmpty(this.vaidForPackage)) {
                    this.vaidForPackage = "";
                }

                this.aaid = this.manager.getAaidForPackage();
                if (TextUtils.isEmpty(this.aaid)) {
                    this.aaid = "";
                }

                this.vaid = this.manager.getVaid();
                if (TextUtils.isEmpty(this.vaid)) {
                    this.vaid = "";
                }

                // Only the OAID decides success; the other IDs may be empty without changing the
                // report.
                if (TextUtils.isEmpty(this.oaid)) {
                    this.callback.onResult(false, null);
                } else {
                    this.callback.onResult(true, this);
                }

                return;
            }
            this.callback.onResult(false, null);
        } catch (Throwable e) {
            DebugLog.logError(e);
        } finally {
            // Runs on every path, including the early return and a thrown callback, which is
            // logged, so the service is unbound once this method ends.
            release();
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
        if (this.manager != null) {
            return this.manager.isTrackingLimited();
        }
        return false;
    }

    @Override
    public final void release() {
        if (this.manager != null) {
            this.manager.unbind();
        }
    }

    @Override
    public final void onFail() {
        // Passes this provider, whereas onIdReady passes null for an unsupported or empty result.
        if (this.callback != null) {
            this.callback.onResult(false, this);
        }
    }
}
