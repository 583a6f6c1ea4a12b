package com.dratetia.support.clutils.oaid.zte;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * ZTE OAID from the MSA id service ("com.mdid.msa"); getOAID is transaction 3 of
 * com.bun.lib.MsaIdInterface.
 */
public class OaidZteIdHelper {
    private static final String PACKAGE = "com.mdid.msa";
    private final Context context;

    public OaidZteIdHelper(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Blocks for up to 2 s while the service binds; call it off the main thread. Returns null
     * when no binder arrives.
     */
    public String getOaid() throws Exception {
        Intent intent = new Intent("com.bun.msa.action.bindto.service");
        intent.setClassName(PACKAGE, "com.mdid.msa.service.MsaIdService");
        intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            IBinder binder = binders.poll(2000, TimeUnit.MILLISECONDS);
            if (binder == null) {
                return null;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                binder.transact(3, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
