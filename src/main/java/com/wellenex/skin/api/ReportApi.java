package com.wellenex.skin.api;

import OooOO0O.OooO0O0;
import OooOO0O.o0ooOO0.OooO0OO;
import OooOO0O.o0ooOO0.OooO_2;
import OooOO0O.o0ooOO0.o000oOoO;

import com.dratetia.support.host.ApiHost;
import com.wellenex.skin.models.NoticeText;

/**
 * ApiHost picks the base URL per build kind; the paths below are relative to it.
 */
@ApiHost(
        releaseUrl = "https://report.example/",
        testUrl = "http://report-test.example/")
public interface ReportApi {

    @o000oOoO("common/notice")
    @OooO_2
    OooO0O0<NoticeText> fetchNotice(@OooO0OO("bundle") String Bundle);

    /**
     * Each annotated parameter becomes one form field named by its annotation string.
     */
    @o000oOoO("common/adReport")
    @OooO_2
    OooO0O0<String> reportAd(@OooO0OO("adKey") String adKey,
                                  @OooO0OO("source") String source,
                                  @OooO0OO("siteSet") String siteSet,
                                  @OooO0OO("trigger") String trigger,
                                  @OooO0OO("type") String type,
                                  @OooO0OO("bundle") String Bundle,
                                  @OooO0OO("adDisplayType") int adDisplayType,
                                  @OooO0OO("desc") String desc,
                                  @OooO0OO("material") String material,
                                  @OooO0OO("scheme") String scheme,
                                  @OooO0OO("downloadUrl") String downloadUrl,
                                  @OooO0OO("h5Url") String h5Url,
                                  @OooO0OO("adAppName") String adAppName,
                                  @OooO0OO("adAppBundle") String adAppBundle,
                                  @OooO0OO("adAppVersion") String adAppVersion,
                                  @OooO0OO("adAppCompany") String adAppCompany,
                                  @OooO0OO("uuid") String uuid);

    /**
     * The Java parameter names differ from the field names sent; the annotation strings are what
     * the server sees.
     */
    @o000oOoO("common/curStat")
    @OooO_2
    OooO0O0<String> reportStat(@OooO0OO("cur_aid") String curAen,
                                    @OooO0OO("cur_cache") String curCache,
                                    @OooO0OO("cur_loaded") String curLoaded,
                                    @OooO0OO("ib") String ib,
                                    @OooO0OO("bundle") String Bundle);

}
