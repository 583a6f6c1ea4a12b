package com.ss.android.socialbase.downloader.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.ss.android.socialbase.downloader.constants.AsyncHandleStatus;
import com.ss.android.socialbase.downloader.constants.EnqueueType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadInfoParcelTest {

    @Test
    public void parcelRoundTripKeepsFields() throws Exception {
        DownloadInfo info = new DownloadInfo.Builder()
                .url("https://example.com/app.apk").name("app.apk").title("App")
                .savePath("/sdcard/Download").mimeType("application/vnd.android.package-archive")
                .onlyWifi(true).showNotification(true).enqueueType(EnqueueType.ENQUEUE_TAIL)
                .setExtras(new JSONObject().put("k", "v"))
                .setExtraHeaders(Collections.singletonList(new HttpHeader("Referer", "r")))
                .setHeaders(Arrays.asList("a", "b")).setRetryCodes(new int[]{500, 503})
                .setFlagStr4("s4").setFlagBool12(true).setFlagLong(7L)
                .build();
        info.setStatus(4);
        info.setTotalBytes(1000);
        info.increaseCurBytes(250);
        info.putExtra("executor_group", 3);
        info.setAsyncHandleStatus(AsyncHandleStatus.ASYNC_HANDLE_WAITING);

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DownloadInfo copy = DownloadInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(info.getId(), copy.getId());
        assertEquals("https://example.com/app.apk", copy.getUrl());
        assertEquals("app.apk", copy.getFileName());
        assertEquals("App", copy.getTitle());
        assertEquals("/sdcard/Download", copy.getSavePath());
        assertEquals(info.getMimeType(), copy.getMimeType());
        assertEquals(4, copy.getStatus());
        assertEquals(250, copy.getDownloadedBytes());
        assertEquals(1000, copy.getTotalBytes());
        assertTrue(copy.isWifiOnly());
        assertTrue(copy.canShowNotification());
        assertEquals(EnqueueType.ENQUEUE_TAIL, copy.getEnqueueType());
        assertTrue(copy.canRestartAsync());
        assertEquals(3, copy.getExecutorGroup());
        assertEquals("v", new JSONObject(copy.getExtra()).getString("k"));
        assertEquals(info.getExtraHeaders(), copy.getExtraHeaders());
        assertEquals(info.getBytesLog(), copy.getBytesLog());

        Parcel again = Parcel.obtain();
        copy.writeToParcel(again, 0);
        Parcel first = Parcel.obtain();
        info.writeToParcel(first, 0);
        assertArrayEquals(first.marshall(), again.marshall());
    }
}
