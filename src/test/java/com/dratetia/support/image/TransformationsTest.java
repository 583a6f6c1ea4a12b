package com.dratetia.support.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformationsTest {
    private final BitmapPool pool = new BitmapPoolAdapter();

    private Bitmap apply(com.bumptech.glide.load.Transformation<Bitmap> transformation, Bitmap source) {
        return transformation.transform(BitmapResource.obtain(source, pool), source.getWidth(), source.getHeight()).get();
    }

    @Test
    public void cropCircleKeepsTheMiddleSquareAsACircle() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        // The left half is green, so the middle square straddles both colours.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                source.setPixel(x, y, Color.GREEN);
            }
        }
        Bitmap result = apply(new CropCircleTransformation(pool), source);
        assertEquals(20, result.getWidth());
        assertEquals(20, result.getHeight());
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(0, Color.alpha(result.getPixel(19, 19)));
        assertEquals(Color.GREEN, result.getPixel(5, 10));
        assertEquals(Color.BLUE, result.getPixel(15, 10));
    }

    @Test
    public void grayscaleTakesTheColourOut() {
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 40, 90));
        int pixel = apply(new GrayscaleTransformation(pool), source).getPixel(1, 1);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
        assertTrue(Color.red(pixel) > 0 && Color.red(pixel) < 200);
        assertEquals(255, Color.alpha(pixel));
    }

    @Test
    public void blurSpreadsAnEdgeAndSamplingShrinks() {
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                source.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = apply(new BlurTransformation(pool, 2, 1), source);
        int edge = Color.red(blurred.getPixel(10, 5));
        assertTrue(edge > 0 && edge < 255);
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(19, 5));

        Bitmap sampled = apply(new BlurTransformation(pool, 1, 2), source);
        assertEquals(10, sampled.getWidth());
    }
}
