/*
 * Builds a video ad preload list from an online JSON param and hands it to VideoCacheManger.
 * initCache starts the manager with the list, and uploadCache later passes the same kind of list
 * to preloadAds. Both require a stored uid, and both fill the shared static map from ad id back to
 * config key name, which getKey reads. checkTopVideo uses that reverse lookup on the manager's
 * next video id to rank the video by where its key sits in the configured order.
 */
package org.cocos2dx.javascript.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.app.Activity;

import cn.branonex.adstatistic.scheduler.StatisticScheduler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellenex.skin.models.BaseAdViewCallbacks;
import com.wellenex.skin.videocache.VideoCacheManger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.extra.OnlineParamDefine;
import org.cocos2dx.javascript.model.VideoValueModel;

/**
 * 视频缓存策略
 * 用来缓存视频
 *
 */
public final class VideoCacheHelper {

    public static final VideoCacheHelper INSTANCE = new VideoCacheHelper();


    private VideoCacheHelper() {

    }

    private static final Gson gson = new Gson();

    /**
     * Shared by initCache and uploadCache and never cleared here. It maps ad ids to config key
     * names for subkeys and main keys alike, and a repeated ad id keeps the key name put last.
     */
    private static final Map<String, String> map = new LinkedHashMap<>();

    public final void  initCache(Activity activity, Function0<Unit> firstLoadEnd) {
        String uid = CommonNewPrefManager.INSTANCE.getUid();
        // Without a non-blank uid nothing is configured, and firstLoadEnd is neither passed on nor
        // invoked.
        if (uid == null || StringsKt.isBlank(uid)) return;

        String listParams = OnlineParamDefine.getOnlineParams("ad_jlisp_jz_list_176");

        List<BaseAdViewCallbacks> adidList = new ArrayList<>();

        Iterable<VideoValueModel> videoValueModelList;

        if (listParams == null || StringsKt.isBlank(listParams)) {
            videoValueModelList = new ArrayList<>();
        } else {
            // 解析数据
            videoValueModelList = (List<VideoValueModel>) gson.fromJson(listParams, (new TypeToken<List<VideoValueModel>>(){}).getType());
        }

        // Each model contributes one entry: its key's ad id together with the ad ids of its
        // resolvable subkeys. Keys or subkeys whose ad id from StatisticScheduler is blank are
        // skipped.
        for (VideoValueModel videoValueModel : videoValueModelList) {
            List<String> subKeyNameList = new ArrayList<>();

            Iterable<String> subKeys = videoValueModel.getSubKeys();

            if (subKeys != null) {
                for (String subKey : subKeys) {
                    if (!StringsKt.isBlank(StatisticScheduler.INSTANCE.getAdId(subKey))) {
                        map.put(StatisticScheduler.INSTANCE.getAdId(subKey), subKey);
                        subKeyNameList.add(StatisticScheduler.INSTANCE.getAdId(subKey));
                    }
                }
            }

            String key = videoValueModel.getKey();

            // If the main key has no ad id, its subkeys stay in the map for getKey, but the model
            // adds nothing to adidList.
            if (key != null) {
                if (!StringsKt.isBlank(StatisticScheduler.INSTANCE.getAdId(key))) {
                    map.put(StatisticScheduler.INSTANCE.getAdId(key), key);
                    adidList.add(new BaseAdViewCallbacks(StatisticScheduler.INSTANCE.getAdId(key), subKeyNameList));
                }
            }
        }

        String timeoutParams = OnlineParamDefine.getOnlineParams("ad_jlisp_jz_timeout");

        // The param is in seconds, so "600" becomes 600,000 ms. Without it, the timeout is 30
        // minutes, which is 1,800,000 ms.
        long cacheTimeout = timeoutParams == null || StringsKt.isBlank(timeoutParams) ? 30 * 60 * 1000 : Long.parseLong(timeoutParams) * 1000;

        VideoCacheManger.INSTANCE.start(activity, adidList, cacheTimeout, map, firstLoadEnd);
    }


    public final void uploadCache() {
        String uid = CommonNewPrefManager.INSTANCE.getUid();
        if (uid == null || StringsKt.isBlank(uid)) return;
        // Runs only while the map is still empty, that is, before any earlier initCache or
        // uploadCache call has recorded an ad id.
        if (!map.isEmpty()) return;

        String listParams = OnlineParamDefine.getOnlineParams("ad_jlisp_jz_list_176");

        List<BaseAdViewCallbacks> adidList = new ArrayList<>();

        Iterable<VideoValueModel> videoValueModelList;

        if (listParams == null || StringsKt.isBlank(listParams)) {
            videoValueModelList = new ArrayList<>();
        } else {
            // 解析数据
            videoValueModelList = (List<VideoValueModel>) gson.fromJson(listParams, (new TypeToken<List<VideoValueModel>>(){}).getType());
        }

        // The list is built the same way as in initCache. Only the final hand-off differs:
        // preloadAds gets no activity or callback.
        for (VideoValueModel videoValueModel : videoValueModelList) {
            List<String> subKeyNameList = new ArrayList<>();

            Iterable<String> subKeys = videoValueModel.getSubKeys();

            if (subKeys != null) {
                for (String subKey : subKeys) {
                    if (!StringsKt.isBlank(StatisticScheduler.INSTANCE.getAdId(subKey))) {
                        map.put(StatisticScheduler.INSTANCE.getAdId(subKey), subKey);
                        subKeyNameList.add(StatisticScheduler.INSTANCE.getAdId(subKey));
                    }
                }
            }

            String key = videoValueModel.getKey();

            if (key != null) {
                if (!StringsKt.isBlank(StatisticScheduler.INSTANCE.getAdId(key))) {
                    map.put(StatisticScheduler.INSTANCE.getAdId(key), key);
                    adidList.add(new BaseAdViewCallbacks(StatisticScheduler.INSTANCE.getAdId(key), subKeyNameList));
                }
            }
        }

        String timeoutParams = OnlineParamDefine.getOnlineParams("ad_jlisp_jz_timeout");

        long cacheTimeout = timeoutParams == null || StringsKt.isBlank(timeoutParams) ? 30 * 60 * 1000 : Long.parseLong(timeoutParams) * 1000;

        VideoCacheManger.INSTANCE.preloadAds(adidList, cacheTimeout, map);
    }


    public final int checkTopVideo() {
        try {
            String onlineParams = OnlineParamDefine.getOnlineParams("ad_jlisp_jz_ck");
            String noIsShow = onlineParams == null || StringsKt.isBlank(onlineParams) ? "tzbwz_jlsp_jz_t,tzbwz_jlsp_jz_f" : onlineParams;
            String topIsShow = "";
            String topNoIsShow = "";
            int count = 0;
            // Only the first two comma-separated pieces are used. The first is the marker that
            // switches the result to 2, the second the one that switches it to 3, and further
            // pieces are ignored.
            for (String s : StringsKt.split(noIsShow, new String[]{","}, false, 0)) {
                switch (count){
                    case 0: topIsShow = s; break;
                    case 1: topNoIsShow = s; break;
                }
                count++;
            }
            // The manager's next video id is turned back into its config key through the map. An
            // id the map doesn't hold gives an empty key.
            String id = getKey(VideoCacheManger.INSTANCE.getNextVideoId());
            String listParams = OnlineParamDefine.getOnlineParams("ad_jlisp_jz_list_176");
            List<String> tempList = new ArrayList<>();
            Iterable<VideoValueModel> videoValueModelList;

            if (listParams == null || StringsKt.isBlank(listParams)) {
                videoValueModelList = new ArrayList<>();
            } else {
                // 解析数据
                videoValueModelList = (List<VideoValueModel>) gson.fromJson(listParams, (new TypeToken<List<VideoValueModel>>(){}).getType());
            }

            // Each model adds its key and then its subkeys in configured order, with no ad id
            // filtering, so keys without ad ids still count for position.
            for (VideoValueModel videoValueModel : videoValueModelList) {

                String key = videoValueModel.getKey();

                if (key != null) {
                    tempList.add(key);
                }

                Iterable<String> subKeys = videoValueModel.getSubKeys();
                if (subKeys != null) {
                    for (String subKey : subKeys) {
                        tempList.add(subKey);
                    }
                }

            }
            // the result depends on which marker keys were seen before the current video's key
            int result = 1;
            // The match is tested before the markers. With markers A,B and a flattened list X, A,
            // Y, B, Z, the ids give X 1, A 1, Y 2, B 2 and Z 3.
            for (String value : tempList) {
                if (Intrinsics.areEqual(value, id)) {
                    return result;
                }
                if (Intrinsics.areEqual(topIsShow, value)) result = 2;
                if (Intrinsics.areEqual(topNoIsShow, value)) result = 3;
            }
            // Falls back to 3 when the key isn't in the list. The catch below also maps any
            // exception, such as malformed JSON, to 3.
            return 3;
        }catch (Exception exception) {
            return 3;
        }
    }


    /**
     * Null or blank ids and ids the map doesn't hold all give "", never null.
     */
    public final String getKey(String videoId) {
        if (videoId == null || StringsKt.isBlank(videoId)) return "";
        String s = map.get(videoId);
        return s == null ? "" : s;
    }


    public final Map<String, String> getMap() {
        return map;
    }


    public final Gson getGson() {
        return gson;
    }
}
