package com.wellenex.skin.db;

import static org.junit.Assert.assertEquals;

import com.wellenex.skin.models.AdIdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdReportDaoTest {

    private static AdIdConfig report(String trigger, String adAppBundle) {
        return new AdIdConfig("key-1", "pangle", "site", trigger, "video", "app.bundle", "2", "desc", "m.png",
                "app://open", "https://dl.example/a.apk", "https://h5.example/", "Game", adAppBundle, "1.0",
                "Company", "uuid-1", "1700000000000");
    }

    @Test
    public void rowIsWrittenReadBackAndUpdatedForItsPackageOnly() {
        AdReportDao dao = AdReportDao.instance;
        dao.deleteByPackage("com.example.a");
        dao.deleteByPackage("com.example.b");
        dao.insertRecord(report("show", "com.example.a"));
        dao.insertRecord(report("show", "com.example.b"));

        AdIdConfig read = dao.queryByPackage("com.example.a");
        assertEquals("key-1", read.getSplashAdId());
        assertEquals("show", read.getNativeAdId());
        assertEquals("com.example.a", read.getPageAdId());
        assertEquals("1700000000000", read.extraAdId);

        dao.updateRecord(report("install", "com.example.a"));
        assertEquals("install", dao.queryByPackage("com.example.a").getNativeAdId());
        assertEquals("show", dao.queryByPackage("com.example.b").getNativeAdId());
    }
}
