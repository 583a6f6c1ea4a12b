package com.dratetia.support.shadowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShadowLayoutImplTest {

    @Test
    public void attributesGiveTheOwnerARoundedShadowedBackground() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.clsl_solidColor, "#ff336699")
                .addAttribute(R.attr.clsl_radius, "8px")
                .addAttribute(R.attr.clsl_shadowElevation, "6px")
                .build();
        View owner = new View(RuntimeEnvironment.getApplication());
        ShadowLayoutImpl impl = new ShadowLayoutImpl(owner.getContext(), attrs, 0, owner);
        GradientDrawable background = (GradientDrawable) owner.getBackground();
        assertEquals(0xff336699, background.getColor().getDefaultColor());
        assertEquals(8f, background.getCornerRadius(), 0f);
        assertEquals(8, impl.getRadius());
        assertEquals(6f, owner.getElevation(), 0f);
        assertTrue(owner.getClipToOutline());
    }
}
