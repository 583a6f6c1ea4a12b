package org.cocos2dx.javascript;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratetia.support.ad.adapter.AdItemAdapter;
import com.dratetia.support.ad.business.provider.ProviderFactory;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdBannerView;
import com.dratetia.support.ad.view.AdContainerView;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.business.callback.FullScreenAdListener;
import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.interfaces.CourierServer;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.privacy.CLPrivacyAgreementDialog;
import com.wellenex.skin.ad.AdVideoController;
import com.wellenex.skin.videocache.VideoAdLimiter;
import com.wellenex.skin.videocache.VideoCacheManger;

import org.cocos2dx.javascript.utils.CommonNewPrefManager;
import org.cocos2dx.javascript.utils.InterstitalAdHelper;
import org.cocos2dx.javascript.utils.VideoCacheHelper;
import org.cocos2dx.javascript.web.CommonBrowserActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher screen: one entry for each part a user reaches from the start. */
public class LauncherActivity extends AppCompatActivity {

    /** The web page of the browser entry, on the app's own domain (system parameters are added). */
    static final String BROWSER_PAGE = "https://h5.portal-one.example/web/bridge.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.launcher_browser).setOnClickListener(v -> CommonBrowserActivity.enter(this, BROWSER_PAGE));
        // The feedback module's home page, through its Courier server (FeedbackRouter).
        findViewById(R.id.launcher_feedback).setOnClickListener(v -> {
            CourierServer feedback = Courier.getInstance().getImplementation("clfeedback");
            if (feedback != null) {
                feedback.handleScheme(this, Uri.parse("app://feedback/homepage"));
            }
        });
        // The game's reward video (zone from the online parameters), shown as soon as it has loaded.
        AdVideoController rewardVideo = new AdVideoController(this);
        findViewById(R.id.launcher_reward_video).setOnClickListener(v -> {
            // From the pool once VideoCacheHelper has started it with ads and it has one to show;
            // nothing once the pool's limiter has refused for the day.
            if (!VideoCacheHelper.INSTANCE.getMap().isEmpty() && (VideoCacheManger.INSTANCE.requestNextVideo(POOL_LISTENER) != null
                    || !VideoAdLimiter.instance.canShowVideo())) {
                return;
            }
            rewardVideo.show(AdTjHelper.INSTANCE.getRewardAdId(), null);
            rewardVideo.refresh(AdTjHelper.INSTANCE.getRewardAdId());
        });
        AdBannerView banner = findViewById(R.id.launcher_ad_banner);
        banner.setAdapter(new BannerAdapter());
        AdContainerView adContainer = findViewById(R.id.launcher_ad_container);
        adContainer.setItems(ProviderFactory.createProviders(10002));
        adContainer.setIds(new String[]{"feed_card"});
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationHelper.getInstance(this).startLocation();
        }
        // The game glue: the reward-video pool for the user (the device's id until one signs in).
        String uid = CommonNewPrefManager.INSTANCE.getUid();
        if (uid == null || uid.trim().isEmpty()) {
            CommonNewPrefManager.INSTANCE.setUid(DeviceUuidFactory.getInstance(this).getDeviceUuid().toString());
        }
        VideoCacheHelper.INSTANCE.initCache(this, null);
        // The game glue preloads its interstitials at start and shows the oldest on demand.
        InterstitalAdHelper.INSTANCE.init(this);
        InterstitalAdHelper.INSTANCE.interstitialAdLoad(this);
        findViewById(R.id.launcher_interstitial).setOnClickListener(v -> InterstitalAdHelper.INSTANCE.showInterstitalAd());
        SharedPreferences privacy = getSharedPreferences("privacy_agreement", MODE_PRIVATE);
        if (!privacy.getBoolean("confirmed", false)) {
            showPrivacyAgreement(privacy);
        }
    }

    /** The pool's video needs no answer here: the pool refills itself when it closes. */
    private static final FullScreenAdListener POOL_LISTENER = new FullScreenAdListener() {
        @Override public void onLoaded(AdData ad) { }
        @Override public void onShow() { }
        @Override public void onSuccess() { }
        @Override public void onClose(AdData ad) { }
        @Override public void onComplete() { }
        @Override public void onError(String message) { }
        @Override public void onSkippedVideo() { }
        @Override public void onVideoBarClick() { }
    };

    /** The privacy agreement, shown at each start until the user confirms it; cancel leaves the app. */
    private void showPrivacyAgreement(SharedPreferences privacy) {
        Bundle args = new Bundle();
        args.putString("protocol_title", getString(R.string.privacy_agreement_title));
        args.putInt("protocol_content", R.string.privacy_agreement_content);
        args.putStringArrayList("content_format_args", new ArrayList<>(Arrays.asList(getString(R.string.app_name),
                getString(R.string.clp_user_agreement_url), getString(R.string.clp_privacy_policy_url))));
        args.putString("protocol_des", getString(R.string.privacy_agreement_detail));
        CLPrivacyAgreementDialog dialog = new CLPrivacyAgreementDialog();
        dialog.setArguments(args);
        dialog.setCancelable(false);
        dialog.setPositiveButtonListener((d, which) -> privacy.edit().putBoolean("confirmed", true).apply());
        dialog.setNegativeButtonListener((d, which) -> finish());
        dialog.show(getSupportFragmentManager(), "privacy");
    }

    /** The carousel's pages: each ad's picture, a tap on it being the ad's click. */
    static final class BannerAdapter extends AdItemAdapter {
        private final List<AdData> ads = new ArrayList<>();

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasMore() {
            return false;
        }

        @Override
        public void setAds(List<? extends AdData> data) {
            ads.clear();
            ads.addAll(data);
            notifyChanged();
        }

        @Override
        public void appendAds(List<? extends AdData> data) {
            ads.addAll(data);
            notifyChanged();
        }

        @Override
        public AdData getItem(int position) {
            return position < ads.size() ? ads.get(position) : null;
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.clad_mixed_banner_item, parent, false);
        }

        @Override
        public void bindView(View view, int position) {
            ((AdImageWrapperView) view).bind(3, ads.get(position));
            ImageView image = view.findViewById(R.id.banner_image);
            ImageLoader.displayImage(view.getContext(), new ImageRequest.Builder().url(ads.get(position).getImageUrl()).into(image).build());
        }
    }
}
