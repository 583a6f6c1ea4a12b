package com.dratetia.support.ad.business.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.view.AdContainerView;
import com.dratetia.support.ad.view.item.AdItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Each style of ProviderFactory draws the ad it is given in an AdContainerView. */
@RunWith(RobolectricTestRunner.class)
public class ProviderFactoryTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private AdContainerView draw(int type, AdData ad) {
        return draw(ProviderFactory.createProviders(type), ad);
    }

    private AdContainerView draw(List<AdItem> items, AdData ad) {
        AdContainerView container = new AdContainerView(activity);
        container.setItems(items);
        activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.onLoadSuccessful(Collections.singletonList(ad));
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    private static CLAdData ownAd() {
        return new Gson().fromJson("{\"id\":\"7\",\"name\":\"Own ad\",\"imageUrl\":\"http://127.0.0.1:9/a.png\",\"imageWidth\":600,\"imageHeight\":300}", CLAdData.class);
    }

    @Test
    public void ownAdIsDrawnByTheDialogBigImageAndTopicStyles() {
        assertEquals("Own ad", ((TextView) draw(10001, ownAd()).findViewById(R.id.tvAtlasTitle)).getText().toString());
        assertEquals("Own ad", ((TextView) draw(10002, ownAd()).findViewById(R.id.tvAtlasTitle)).getText().toString());
        AdContainerView topic = draw(10003, ownAd());
        assertEquals("Own ad", ((TextView) topic.findViewById(R.id.clcom_ad_title)).getText().toString());
        // The picture keeps its proportions: height = width x 300 / 600.
        ViewGroup.LayoutParams image = topic.findViewById(R.id.clcom_ad_wrapper_view).getLayoutParams();
        assertEquals(image.width / 2, image.height);
    }

    @Test
    public void adWithoutImageWidthKeepsTheFallbackRatio() {
        Gson gson = new Gson();
        ViewGroup.LayoutParams video = draw(10003, gson.fromJson("{\"id\":\"8\",\"name\":\"Video ad\",\"videoUrl\":\"http://127.0.0.1:9/a.mp4\","
                + "\"imageWidth\":0,\"imageHeight\":300}", CLAdData.class)).findViewById(R.id.video_ad_image_wrapper).getLayoutParams();
        assertEquals(270 * video.width / 480, video.height);
        ViewGroup.LayoutParams image = draw(10003, gson.fromJson("{\"id\":\"9\",\"name\":\"Own ad\",\"imageUrl\":\"http://127.0.0.1:9/a.png\","
                + "\"imageWidth\":0,\"imageHeight\":300}", CLAdData.class)).findViewById(R.id.clcom_ad_wrapper_view).getLayoutParams();
        assertEquals(image.width * 9 / 16, image.height);
    }

    @Test
    public void sizedBigImageStyleIsTheBigImageSetNotTheDialogs() {
        AdContainerView container = draw(ProviderFactory.createSizedProviders(10002, 500), ownAd());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.findViewById(R.id.ivContent).getLayoutParams().width);
    }

    @Test
    public void pangolinAdIsRenderedByThePangolinStyles() {
        for (int type : new int[]{10004, 10005}) {
            AdContainerView container = draw(ProviderFactory.createSizedProviders(type, 600), new PangolinAdData("887000001", null));
            ViewGroup frame = container.findViewById(com.dratetia.support.ad.pangolin.R.id.clad_gdt_container_banner);
            assertTrue("style " + type, frame.getChildCount() > 0);
        }
    }
}
