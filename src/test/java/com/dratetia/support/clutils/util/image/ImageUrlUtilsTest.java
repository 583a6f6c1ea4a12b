package com.dratetia.support.clutils.util.image;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUrlUtilsTest {

    @Test
    public void appendImgUrlSizesImagesOfTheImageServiceOnly() {
        assertEquals("https://cdn.imageservice.example/a/b.jpg_640_640.jpg",
                ImageUrlUtils.appendImgUrl(2, "https://cdn.imageservice.example/a/b.GIF"));
        assertEquals("https://other.example/b.gif",
                ImageUrlUtils.appendImgUrl(2, "https://other.example/b.gif"));
    }

    @Test
    public void avatarUrlTakesTheSizeForTheDp() {
        assertEquals("http://imageservice.example/u.png_100_100.jpg",
                ImageUrlUtils.getAvatarUrl(null, "http://imageservice.example/u.png", 90));
    }
}
