package com.ss.android.socialbase.downloader.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.StoreService;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SqlDownloadCacheAidlWrapperTest {

    @Test
    public void restoresWhatWasWrittenThroughTheCacheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadProvider2.init(app);
        StoreService.bind();

        SqlDownloadCacheAidlWrapper writer = new SqlDownloadCacheAidlWrapper();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadInfo info = new DownloadInfo.Builder().url("http://127.0.0.1/app.apk").name("app.apk")
                .savePath(app.getFilesDir().getPath()).build();
        writer.insertOrUpdateInfo(info);
        writer.saveSegments(info.getId(), Collections.singletonList(
                new DownloadChunk.Builder(info.getId()).setChunkIndex(0).setCurOffset(10).setContentLen(100).build()));
        writer.findInfoByIdAndSize(info.getId(), 10);

        SparseArray<DownloadInfo> infos = new SparseArray<>();
        SparseArray<List<DownloadChunk>> chunks = new SparseArray<>();
        CountDownLatch restored = new CountDownLatch(1);
        new SqlDownloadCacheAidlWrapper().onRestore(infos, chunks, restored::countDown);
        for (int i = 0; i < 100 && restored.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            restored.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(-1, infos.get(info.getId()).getStatus());
        assertEquals(10, infos.get(info.getId()).getCurBytes());
        assertTrue(chunks.get(info.getId()).get(0).getCurOffset() == 10);
    }
}
