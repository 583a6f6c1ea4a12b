package com.wellenex.skin.action;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import android.os.Build;

import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.host.StandInSetting;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellenex.app.crypto.CryptoUtil;
import com.wellenex.skin.SkinManager;
import com.wellenex.skin.ad.ApiClient;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class FetchConfigTask extends Lambda implements Function0 {
    public static final FetchConfigTask INSTANCE = new FetchConfigTask();

    FetchConfigTask() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        fetch();
        return Unit.INSTANCE;
    }

    /**
     * Must run off the main thread because execute() makes a blocking network call.
     */
    public final void fetch() {
        try {
            HttpUrl url = (new HttpUrl.Builder())
                    .scheme(SkinManager.instance.isDebugMode() ? "http" : "https")
                    .host(SkinManager.instance.isDebugMode() ? "test.config-host.example" : "config-host.example")
                    .addPathSegment("config")
                    .addQueryParameter("bundle", SkinManager.instance.getContext().getPackageName())
                    .addQueryParameter("version", SystemUtils.getVersionName(SkinManager.instance.getContext()))
                    .addQueryParameter("osVersion", Build.VERSION.RELEASE)
                    .addQueryParameter("brand", Build.BRAND)
                    .addQueryParameter("channel", SystemUtils.getChannel(SkinManager.instance.getContext()))
                    .build();
            Request request = (new Request.Builder())
                    .url(StandInSetting.route(url))
                    .get()
                    .build();
            Response response = ApiClient.INSTANCE.getClient()
                    .newCall(request)
                    .execute();
            ResponseBody body = response.body();
            String result = body != null ? body.string() : null;
            // A missing or blank body is treated as empty and nothing is saved.
            boolean isEmpty = !(result != null && !StringsKt.isBlank(result));
            if (!isEmpty) {
                String json = CryptoUtil.INSTANCE.decrypt(result);
                JsonObject data = JsonParser.parseString(json).getAsJsonObject();
                // The "data" field holds JSON as a string that is parsed again; "b" carries the
                // scene config.
                JsonObject b = JsonParser.parseString(data.get("data").getAsString()).getAsJsonObject().getAsJsonObject("b");
                // Scenes are saved before actions, so if saving scenes throws, the action config
                // is not saved either.
                SceneManager.INSTANCE.saveScene(b);
                JsonObject c = JsonParser.parseString(data.get("data").getAsString()).getAsJsonObject().getAsJsonObject("c");
                ActionManager.INSTANCE.saveToCache(c);
            }
        } catch (Throwable th) {
            // A failed fetch is ignored.
        }
    }
}
