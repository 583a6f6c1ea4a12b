/*
 * Receives the bind result for HuaweiOaidFetcher, turns the binder into an OpenDeviceIdentifier,
 * stores it in the owner's service field and releases the owner's latch so the waiting start call
 * resumes.
 */
package com.velbeno.kuaishou.addfp.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.velbeno.kuaishou.addfp.id.oaid.aidl.OpenDeviceIdentifierStub;

final class HuaweiServiceConnection implements ServiceConnection {
	private HuaweiOaidFetcher owner;
	HuaweiServiceConnection(HuaweiOaidFetcher owner) {
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		try {
			HuaweiOaidFetcher fetcher = this.owner;
			OpenDeviceIdentifier identifier;
			if (iBinder == null) {
				identifier = null;
			} else {
				// Use the local stub when available, otherwise talk to the remote binder
				IInterface localInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
				identifier = localInterface != null && localInterface instanceof OpenDeviceIdentifierStub
						? (OpenDeviceIdentifier) localInterface
						: new OpenDeviceIdentifierProxy(iBinder);
			}
			// Assigned before the countdown so start sees the interface as soon as its await
			// returns; an exception here is swallowed, leaving the latch untouched and start
			// waiting out its timeout.
			fetcher.service = identifier;
			if (this.owner.connectedLatch != null) {
				this.owner.connectedLatch.countDown();
			}
		} catch (Throwable error){

		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		this.owner.service = null;
	}
}
