package com.dratetia.support.clutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.velbeno.kuaishou.addfp.asus.AsusIdSupplier;
import com.velbeno.kuaishou.addfp.id.oaid.DeviceProbe;
import com.velbeno.kuaishou.addfp.zui.ZuiIdentifierProvider;

import deviceid.client.core.api.result.callback.OaidCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void vivoProviderOaidIsReturnedAndStored() {
        ShadowBuild.setManufacturer("vivo");
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1");
        Robolectric.buildContentProvider(VivoIdProvider.class).create("com.vivo.vms.IdProvider");

        assertEquals("7f3a9c2e-51b4", new OaidHelper().getOaid(app));
        assertEquals("7f3a9c2e-51b4", OaidStorage.getOaid(app));
    }

    @Test
    public void mostlyZeroOaidIsRefused() {
        ShadowBuild.setManufacturer("nubia");
        Robolectric.buildContentProvider(NubiaIdProvider.class).create("cn.nubia.identity");

        assertNull(new OaidHelper().getOaid(app));
        assertNull(OaidStorage.getOaid(app));
        assertTrue(OaidStorage.hasSupportState(app));
    }

    @Test
    public void vendorWithoutServiceReturnsStoredOaid() {
        ShadowBuild.setManufacturer("samsung");
        OaidStorage.saveOaid(app, "stored-oaid-1");

        assertEquals("stored-oaid-1", new OaidHelper().getOaid(app));
    }

    @Test
    public void asusSupplierReportsTheOaidNotTheVaid() {
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
                "com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"),
                new IdService(1, 2, 3));
        AsusIdSupplier supplier = new AsusIdSupplier(app, null);
        supplier.init(null);

        assertTrue(supplier.isSupported());
        assertEquals("id-2", supplier.getOaid());
    }

    @Test
    public void zuiProviderReportsTheOaidAndUnbinds() {
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
                "com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"),
                new IdService(3, 1, 2));
        final boolean[] result = new boolean[1];
        ZuiIdentifierProvider provider = new ZuiIdentifierProvider(app, new OaidCallback() {
            @Override
            public void onResult(boolean supported, DeviceProbe probe) {
                result[0] = supported;
            }
        });
        provider.startLoad(null);

        assertTrue(result[0]);
        assertEquals("id-1", provider.getOaid());
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void serviceThatNeverAnswersGivesNoOaid() {
        AsusIdSupplier supplier = new AsusIdSupplier(app, null);
        supplier.init(null);

        assertFalse(supplier.isSupported());
        assertEquals("", supplier.getOaid());
    }

    /** Answers the int transaction with 1 and each string transaction with "id-" + its code. */
    static class IdService extends Binder {
        private final int intCode;
        private final int firstString;
        private final int secondString;

        IdService(int intCode, int firstString, int secondString) {
            this.intCode = intCode;
            this.firstString = firstString;
            this.secondString = secondString;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            reply.writeNoException();
            if (code == intCode) {
                reply.writeInt(1);
            } else if (code == firstString || code == secondString) {
                reply.writeString("id-" + code);
            } else {
                reply.writeString("");
            }
            return true;
        }
    }

    public static class VivoIdProvider extends TestProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            if (uri.getPath().endsWith("/OAID")) {
                cursor.addRow(new Object[] {"7f3a9c2e-51b4"});
            }
            return cursor;
        }
    }

    public static class NubiaIdProvider extends TestProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", 0);
            bundle.putString("id", "00000000-0000-0000-0000-0000000000a1");
            return bundle;
        }
    }

    public abstract static class TestProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
