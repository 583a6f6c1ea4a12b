package com.dratetia.libraries.clui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedImageViewTest {

    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void drawsTheImageWithRoundedCorners() {
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication());
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        view.setImageBitmap(source);
        view.setCornerRadius(30f);
        Bitmap out = draw(view);

        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(Color.RED, out.getPixel(50, 1));
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
        assertEquals(0, Color.alpha(out.getPixel(98, 98)));
    }

    @Test
    public void backgroundGetsTheRoundedCornersToo() {
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication());
        view.setBackground(new ColorDrawable(Color.BLUE));
        view.setCornerRadius(30f);
        Bitmap out = draw(view);

        assertEquals(Color.BLUE, out.getPixel(50, 50));
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
    }
}
