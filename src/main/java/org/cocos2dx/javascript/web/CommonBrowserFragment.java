package org.cocos2dx.javascript.web;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.sdk.core.auth.token.AccessTokenStore;
import app.analytics.EventTracker;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.callback.FullScreenAdListener;
import com.dratetia.support.ad.business.provider.bigimage.ClAdBigImageProvider;
import com.dratetia.support.ad.business.reward.RewardVideoController;
import com.dratetia.support.ad.callback.AdLoadListener;
import com.dratetia.support.ad.callback.LoadStrategy;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdContainerView;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.clutils.util.StatusBarUtils;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.utils.TimeUtils;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.JsBridgeHelper;
import com.dratetia.support.clwebview.JsResponse;
import com.dratetia.support.host.StandInSetting;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.permission.PermissionHelper;
import com.dratetia.support.permission.callback.PermissionNamesCallback;
import com.dratetia.support.photomaster.CLPMPhotoFragment;
import com.dratetia.support.webviewcache.WebResourceLoader;
import com.dratetia.support.webviewcache.WebResourceRequestModel;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.DownloadTaskRequest;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.cocos2dx.javascript.event.BrowserEvent;
import org.cocos2dx.javascript.event.LoginEvent;
import org.cocos2dx.javascript.ui.UpdateUserPhoneActivity;
import org.greenrobot.eventbus.EventBus;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The page of CommonBrowserActivity: a CLWebView showing the "news_url" argument with the app's
 * system parameters added (WebViewHelper). Back goes back in the page's history first. It hosts
 * the page's bridge calls: the app's own parts answer them, the outside services go through
 * OutsideServices.
 */
public class CommonBrowserFragment extends CLPMPhotoFragment implements CommonBrowserActivity.ActivityListener, CLWebView.JsBridgeCallback {

    private static final int REQUEST_BIND_PHONE = 1001;

    private final BrowserEventSubscriber subscriber = new BrowserEventSubscriber();
    private CLWebView webView;
    private SwipeRefreshLayout refreshLayout;
    private WebResourceLoader resourceLoader;
    private AdContainerView bannerView;
    private RewardVideoController rewardVideo;
    /** The page's callback for the reward video being played, and whether its reward was earned. */
    private JsResponse playResponse;
    private boolean rewarded;
    /** The page's callback waiting for the photo picker or the phone binding screen. */
    private JsResponse photoResponse;
    private JsResponse bindPhoneResponse;

    public static CommonBrowserFragment instance(Bundle args) {
        CommonBrowserFragment fragment = new CommonBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriber.register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new CLWebView(inflater.getContext());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).getToolbar().setTitle(title);
                }
            }
        });
        webView.setJsBridgeCallback(this);
        resourceLoader = new WebResourceLoader(inflater.getContext());
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        refreshLayout.setEnabled(false);
        refreshLayout.addView(webView);
        bannerView = new AdContainerView(inflater.getContext());
        bannerView.setItems(Collections.singletonList(new ClAdBigImageProvider()));
        bannerView.setVisibility(View.GONE);
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        page.addView(bannerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadPage();
        return page;
    }

    /** Loads the page with fresh system parameters; on the stand-in server when that is set. */
    private void loadPage() {
        String url = getArguments() == null ? null : getArguments().getString("news_url");
        if (url != null) {
            webView.loadUrl(StandInSetting.route(WebViewHelper.urlFillSystemParam(getContext(), url)));
        }
    }

    void onBrowserEvent(BrowserEvent event) {
        CLWebView.executeScript(webView, event.getScript());
    }

    /** A login or logout changes the token the page gets, so the page is loaded again. */
    void onLoginEvent(LoginEvent event) {
        if (webView != null) {
            loadPage();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        subscriber.unregister();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /** Answers the page on the main thread. */
    private void send(JsResponse response) {
        if (webView == null || response == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.sendResponse(response);
        } else {
            webView.post(() -> webView.sendResponse(response));
        }
    }

    private static JsResponse answer(JsResponse response, int result, String message) {
        if (response != null) {
            response.setResult(result);
            response.setMessage(message);
        }
        return response;
    }

    private BaseActivity browser() {
        return (BaseActivity) getActivity();
    }

    // ---- sign-in: the account SDK is stood in; the token goes where the API layer reads it ----

    private String signIn() {
        String token = OutsideServices.signIn(requireContext());
        AccessTokenStore.saveToken(requireContext(), token);
        return token;
    }

    private void loginAndAnswer(JsResponse response) {
        signIn();
        send(answer(response, 1, null));
        EventBus.getDefault().post(new LoginEvent(true));
    }

    @Override
    public void login(String tjFrom, JsResponse response) { loginAndAnswer(response); }

    @Override
    public void passiveLogin(String tjFrom, String mainColor, JsResponse response) { loginAndAnswer(response); }

    @Override
    public void openApiLogin(JsResponse response) { loginAndAnswer(response); }

    @Override
    public void openApiIsLogin(JsResponse response) {
        boolean login = !TextUtils.isEmpty(AccessTokenStore.getToken(requireContext()));
        response.putInt("isLogin", login ? 1 : 0);
        send(response);
    }

    @Override
    public void verifyToken(JsResponse response) { send(OutsideServices.verifyToken(AccessTokenStore.getToken(requireContext()), response)); }

    /**
     * The open-login page asks for the user's token: it gets it as the dratetia_acToken cookie,
     * which is in the WebView's cookie store before the link loads.
     */
    @Override
    public void openApiGetToken(Uri uri) {
        String token = AccessTokenStore.getToken(requireContext());
        String link = StandInSetting.route(uri.toString());
        HttpCookie cookie = new HttpCookie("dratetia_acToken", TextUtils.isEmpty(token) ? signIn() : token);
        cookie.setDomain(Uri.parse(link).getHost());
        webView.setCookies(Collections.singletonList(cookie));
        JsBridgeHelper.syncCookies(link, Collections.singletonList(cookie));
        webView.loadUrl(link);
    }

    @Override
    public void openApiAuthorize(String appId, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void openApiGetOpenID(String appId, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void openApiPostCheckUrl(String url, String body, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void hadBoundPhone(JsResponse response) { send(OutsideServices.hadBoundPhone(requireContext(), response)); }

    /** The app's phone screen takes the number and has the account service bind it. */
    @Override
    public void bindPhone(JsResponse response) {
        bindPhoneResponse = response;
        startActivityForResult(new Intent(requireContext(), UpdateUserPhoneActivity.class), REQUEST_BIND_PHONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_PHONE && bindPhoneResponse != null) {
            String phone = data == null ? null : data.getStringExtra("phone");
            if (resultCode == android.app.Activity.RESULT_OK && !TextUtils.isEmpty(phone)) {
                bindPhoneResponse.putString("phone", phone);
                send(answer(bindPhoneResponse, 1, null));
            } else {
                send(answer(bindPhoneResponse, 0, "未绑定"));
            }
            bindPhoneResponse = null;
        }
    }

    // ---- outside services the project does not have ----

    @Override
    public void pay(String price, String orderNum, String channels, String callbackUrl, JsResponse response) { send(OutsideServices.pay(response)); }

    @Override
    public void facePlusPlusLicense(JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void facePlusPlusBank(String tid, String isConfirm, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void facePlusPlusIdCard(String tid, String side, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void facePlusPlusLive(String tid, String idcardTid, String action, String timeout, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void bindWeixin(JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void kjzBindWeixin(JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void openWithWechatBrowser(String url, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void scanQRCode(JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void onScanCarNo(String needUpload, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void uiSelectCarType(JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void uiSelectCarStyle(String categoryId, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void kjzGetQuestion(String mode, String number, String course, String cert, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void showGamePlayResult(String id, String rewardContent, String rewardTitle, String rewardDescription, JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void uploadAddressBook(JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void choseAddressBookPeople(JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void uploadDataDeviceInfo(JsResponse response) { send(OutsideServices.unavailable(response)); }

    @Override
    public void uploadDataCallRecords(JsResponse response) { send(OutsideServices.unavailable(response)); }

    // ---- ads: the reward video controller and the ad container view ----

    /** Loads the reward video of the page's zones; the page hears the id of the ad to play. */
    @Override
    public void openApiEncourageVideoCheck(String ids, JsResponse response) {
        rewardVideo = new RewardVideoController(requireActivity());
        rewardVideo.loadAd(ids, new FullScreenAdListener() {
            @Override
            public void onLoaded(AdData ad) {
                response.putString("id", ad.getId());
                send(answer(response, 1, null));
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onSuccess() {
                rewarded = true;
            }

            @Override
            public void onClose(AdData ad) {
                send(answer(playResponse, rewarded ? 1 : 0, rewarded ? null : "未看完视频"));
                playResponse = null;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String message) {
                send(answer(playResponse != null ? playResponse : response, 0, message));
                playResponse = null;
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoBarClick() {
            }
        });
    }

    /** Plays the checked video; the page hears whether the reward was earned when it closes. */
    @Override
    public void openApiEncourageVideoPlay(String id, JsResponse response) {
        playResponse = response;
        rewarded = false;
        if (rewardVideo == null || !rewardVideo.showAd(id)) {
            playResponse = null;
            send(answer(response, 0, "暂无广告"));
        }
    }

    @Override
    public void openApiBannerAdCheck(String ids, JsResponse response) {
        AdManager.INSTANCE.load(ids.split(","), new AdLoadListener() {
            @Override
            public void onLoadSuccessful(List<? extends AdData> data) {
                send(answer(response, 1, null));
            }

            @Override
            public void onLoadEmpty() {
                send(answer(response, 0, "暂无广告"));
            }

            @Override
            public void onLoadFailed(String[] parms, String adid, Throwable throwable) {
                send(answer(response, 0, "暂无广告"));
            }
        }, LoadStrategy.RESULT_SUCCESSFUL, true);
    }

    /** The banner under the page shows the ad of the page's zones. */
    @Override
    public void openApiBannerAdShow(String ids, JsResponse response) {
        bannerView.setStateListener(new AdStateListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadSuccessful() {
                send(answer(response, 1, null));
            }

            @Override
            public void onLoadEmpty() {
                send(answer(response, 0, "暂无广告"));
            }

            @Override
            public void onLoadFailed() {
                send(answer(response, 0, "暂无广告"));
            }

            @Override
            public void onAdClicked(AdData data) {
            }

            @Override
            public void onShown(AdData data) {
            }

            @Override
            public void onFinished() {
            }
        });
        bannerView.setIds(ids.split(","));
    }

    @Override
    public void openApiBannerAdHide(JsResponse response) {
        bannerView.setVisibility(View.GONE);
        send(answer(response, 1, null));
    }

    /** The guardian dialogs come with an ad the ad parts do not draw yet: the page hears none is there. */
    @Override
    public void showCarGuardianDialogWithAd(String url, String content, String checkTitle, String checkTitleColor, String checkBackGroundColor, JsResponse response) { send(answer(response, 0, "暂无广告")); }

    @Override
    public void showCustomGuardianDialogWithAd(String param, JsResponse showResponse, JsResponse clickResponse) { send(answer(showResponse, 0, "暂无广告")); }

    /** The app's download front end fetches the app and installs it when done. */
    @Override
    public void openApiDownloadAdInstallApp(String url, String packageName, JsResponse downloadResponse, JsResponse installResponse) {
        int id = AppDownloadManager.getInstance().addDownloadTask(new DownloadTaskRequest(requireContext(), url)
                .activity(getActivity()).autoInstallWithNotification(true).eventEmitter(new DownloadEventListener() {
                    @Override
                    public void onInfoChanged(DownloadInfo info) {
                    }

                    @Override
                    public void onCompleted(DownloadInfo info) {
                        send(answer(installResponse, 1, null));
                    }

                    @Override
                    public void onFailed(DownloadInfo info, BaseException e) {
                        send(answer(installResponse, 0, "下载失败"));
                    }
                }));
        downloadResponse.putInt("id", id);
        send(answer(downloadResponse, id == 0 ? 0 : 1, null));
    }

    // ---- the browser and its bars ----

    @Override
    public void closeWebView(JsResponse response) {
        send(response);
        requireActivity().finish();
    }

    @Override
    public void openApiCloseWebView(JsResponse response) { closeWebView(response); }

    @Override
    public void openInnerBrowser(String url, JsResponse response) {
        CommonBrowserActivity.enter(requireActivity(), url);
        send(response);
    }

    @Override
    public void changeStatusBar(String type, JsResponse response) {
        StatusBarUtils.setStatusBarDarkIcons(getActivity(), TextUtils.equals("dark", type));
        send(response);
    }

    /** The height in the page's CSS pixels. */
    @Override
    public void getStatusBarHeight(JsResponse response) {
        response.putInt("height", Math.round(StatusBarUtils.getStatusBarHeight(requireContext()) / getResources().getDisplayMetrics().density));
        send(response);
    }

    /** A hidden title bar lets the page fill the screen under a transparent status bar. */
    @Override
    public void handleTitleBar(boolean show, JsResponse response) {
        browser().getToolbar().setVisibility(show ? View.VISIBLE : View.GONE);
        StatusBarUtils.setFullScreen(getActivity(), !show);
        if (!show) {
            StatusBarUtils.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        }
        send(response);
    }

    /** Pulling the page down calls the page's refresh function while pulling is on. */
    @Override
    public void pullToRefresh(boolean isRefresh, JsResponse response) {
        refreshLayout.setEnabled(isRefresh);
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            send(response);
        });
    }

    @Override
    public void uiSetTitle(String title) {
        browser().getToolbar().setTitle(title);
    }

    /** One menu button on the title bar; a click answers the page. */
    @Override
    public void uiSetTitleBarMenu(String btnTitle, String btnImg, String callbackFun, JsResponse response) {
        browser().getToolbar().getMenu().clear();
        MenuItem item = browser().getToolbar().getMenu().add(btnTitle);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(menuItem -> {
            send(response);
            if (!TextUtils.isEmpty(callbackFun)) {
                CLWebView.executeScript(webView, callbackFun + "();");
            }
            return true;
        });
    }

    @Override
    public void analytics(String eventId, String label) {
        HashMap<String, String> params = new HashMap<>();
        params.put("label", label);
        EventTracker.trackEvent(requireContext(), eventId, params);
    }

    // ---- device: photos, location, calendar ----

    /** Type 1 takes a photo with the camera; any other type picks up to nine from the album. */
    @Override
    public void chooseImage(int type, JsResponse response) {
        photoResponse = response;
        if (type == 1) {
            takePhoto().takePhoto().setCount(1).build().compressOptions().start();
        } else {
            takePhoto().pickPhoto().setCount(1, 9).build().compressOptions().start();
        }
    }

    @Override
    public void takeCertificatePicture(int type, int isFront, JsResponse response) {
        photoResponse = response;
        takePhoto().takePhoto().setCount(1).build().compressOptions().start();
    }

    @Override
    public void onPhotoCompleted(@NonNull List<String> paths) {
        if (photoResponse != null) {
            photoResponse.putInt("count", paths.size());
            photoResponse.putString("paths", TextUtils.join(",", paths));
            send(photoResponse);
            photoResponse = null;
        }
    }

    @Override
    public void onPhotoCanceled() {
        send(answer(photoResponse, 0, "已取消"));
        photoResponse = null;
    }

    @Override
    public void onPhotoFailed(@Nullable Throwable e) {
        send(answer(photoResponse, -1, "获取图片失败"));
        photoResponse = null;
    }

    @Override
    public void getLocation(JsResponse response) {
        LocationHelper helper = LocationHelper.getInstance(requireContext());
        helper.addCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                response.putString("lat", String.valueOf(location.getLatitude()));
                response.putString("lng", String.valueOf(location.getLongitude()));
                response.putString("province", location.getProvince());
                response.putString("city", location.getCity());
                response.putString("cityCode", location.getCityCode());
                response.putString("district", location.getDistrict());
                response.putString("address", location.getAddress());
                send(response);
            }

            @Override
            public void fail() {
                send(answer(response, 0, "定位失败"));
            }
        });
        helper.startLocation();
    }

    /** Runs a calendar job once the calendar permissions are granted. */
    private void withCalendar(JsResponse response, Runnable job) {
        PermissionHelper.requestNames(requireContext(), new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new PermissionNamesCallback() {
            @Override
            public void onGranted(String[] permissionNames) {
                job.run();
            }

            @Override
            public void onDenied(String[] permissionNames) {
                send(answer(response, 0, "无日历权限"));
            }
        });
    }

    /** The app's events carry the page's identifier as their UID. */
    private long findEvent(String identifier) {
        try (Cursor cursor = requireContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, CalendarContract.Events.UID_2445 + "=?", new String[]{identifier}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    @Override
    public void addCalendar(String identifier, String title, String location, String url, String startDate, String endDate, boolean isLoop, JsResponse response) {
        withCalendar(response, () -> {
            long calendarId = -1;
            try (Cursor cursor = requireContext().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    calendarId = cursor.getLong(0);
                }
            }
            if (calendarId == -1) {
                send(answer(response, 0, "没有可用的日历"));
                return;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.UID_2445, identifier);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.DESCRIPTION, url);
            values.put(CalendarContract.Events.DTSTART, TimeUtils.parseMillis(startDate, "yyyy-MM-dd HH:mm"));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
            if (isLoop) {
                values.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
                values.put(CalendarContract.Events.DURATION, "P" + Math.max(0, (TimeUtils.parseMillis(endDate, "yyyy-MM-dd HH:mm") - TimeUtils.parseMillis(startDate, "yyyy-MM-dd HH:mm")) / 1000) + "S");
            } else {
                values.put(CalendarContract.Events.DTEND, TimeUtils.parseMillis(endDate, "yyyy-MM-dd HH:mm"));
            }
            Uri event = requireContext().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            send(answer(response, event == null ? 0 : 1, null));
        });
    }

    @Override
    public void containCalendar(String identifier, JsResponse response) {
        withCalendar(response, () -> send(answer(response, findEvent(identifier) == -1 ? 0 : 1, null)));
    }

    @Override
    public void removeCalendar(String identifier, JsResponse response) {
        withCalendar(response, () -> {
            int removed = requireContext().getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.UID_2445 + "=?", new String[]{identifier});
            send(answer(response, removed > 0 ? 1 : 0, null));
        });
    }

    // ---- the page ----

    @Override
    public void unhandledAction(Uri uri) {
        send(answer(JsResponse.create(uri.getFragment()), 0, "不支持的调用"));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.d("page started: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.d("page error " + errorCode + " " + description + ": " + failingUrl);
    }

    /** Pages with a bad certificate are not shown. */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceRequestModel model = WebResourceLoader.model(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders(), null);
        return model == null ? null : resourceLoader.load(model);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceRequestModel model = WebResourceLoader.model(url, "GET", null, null);
        return model == null ? null : resourceLoader.load(model);
    }

    /** The app's own links (not http) go to its scheme dispatcher. */
    @Override
    public String shouldOverrideUrlLoading(WebView view, String url, boolean pageFinished) {
        if (!url.startsWith("http") && getActivity() != null && SchemeDispatcher.handle(getActivity(), Uri.parse(url), null)) {
            return "";
        }
        return url;
    }
}
