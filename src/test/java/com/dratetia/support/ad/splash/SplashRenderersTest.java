package com.dratetia.support.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.gdt.data.GDTAdData;
import com.dratetia.support.ad.gdt.render.GdtSplashRender;
import com.dratetia.support.ad.ks.data.KsAdData;
import com.dratetia.support.ad.ks.data.splash.KsSplashAdProvider;
import com.dratetia.support.ad.pangolin.banner.express.SplashAdProvider;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.view.AdContainerView;
import com.dratetia.support.ad.view.SimpleAdStateListener;
import com.dratetia.support.ad.view.item.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Nothing in the app starts a splash yet, so the splash items of the three networks are put in an
 * AdContainerView here: each loads its network's splash from the SDK stand-in and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRenderersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    private AdContainerView show(AdItem item, CLAdData data) {
        AdContainerView container = new AdContainerView(activity);
        container.setItems(Collections.singletonList(item));
        container.setStateListener(new SimpleAdStateListener() {
            @Override public void onShown(AdData ad) { heard.add("shown " + ad.getId()); }
            @Override public void onAdClicked(AdData ad) { heard.add("clicked " + ad.getId()); }
        });
        activity.setContentView(container, new ViewGroup.LayoutParams(-1, -1));
        container.onLoadSuccessful(Collections.singletonList(data));
        shadowOf(Looper.getMainLooper()).idle();
        placeholder(container, "AD " + data.getId()).performClick();
        assertTrue(data.isShown());
        assertEquals(List.of("shown " + data.getId(), "clicked " + data.getId()), heard);
        return container;
    }

    /** The stand-in SDK's ad view: the parent of the label naming the placement. */
    private static View placeholder(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = placeholder(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gdtSplashLoadsShowsAndIsClicked() {
        show(new GdtSplashRender(new View(activity), () -> Unit.INSTANCE), new GDTAdData("7000010", "splash"));
    }

    @Test
    public void ksSplashLoadsShowsAndIsClicked() {
        show(new KsSplashAdProvider(), new KsAdData("9000010", "splash"));
    }

    @Test
    public void pangolinSplashLoadsShowsAndIsClicked() {
        show(new SplashAdProvider(1080, 1920), new PangolinAdData("887000010", "splash"));
    }
}
