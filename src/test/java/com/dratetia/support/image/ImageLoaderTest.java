package com.dratetia.support.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // A 16x16 opaque red PNG.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, 0xffff0000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Bitmap load(ImageRequest.Builder builder, String path) throws InterruptedException {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(16, 16));
        builder.url(base + path);
        builder.into(view);
        ImageLoader.displayImage(RuntimeEnvironment.getApplication(), builder.build());
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Drawable drawable = view.getDrawable();
        return ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void displayImagePutsThePictureIntoTheView() throws Exception {
        Bitmap bitmap = load(new ImageRequest.Builder(), "/red.png");
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(8, 8));
    }

    @Test
    public void circleCropCutsTheCorners() throws Exception {
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.circleCrop();
        Bitmap bitmap = load(builder, "/circle.png");
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(Color.RED, bitmap.getPixel(8, 8));
    }

    @Test
    public void radiusRoundsTheCornersOfTheGivenType() throws Exception {
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.radius(6);
        builder.cornerType(ImageRequest.CropPosition.TOP_LEFT);
        Bitmap bitmap = load(builder, "/rounded.png");
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(Color.RED, bitmap.getPixel(15, 15));
        assertEquals(Color.RED, bitmap.getPixel(15, 0));
    }
}
